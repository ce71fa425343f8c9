// port 1341: OpenStreetMap Nominatim geocoder and the Tencent place web service (place search and reverse geocoding)
// Answers /search?q=TEXT[&limit=N] with the places of a small list whose name or town holds the
// text, and /reverse?lat=..&lon=.. with the place of the list nearest to the point, both in
// Nominatim's JSON (format=json with addressdetails). For the Tencent search SDK's stand-in:
// /ws/place/v1/suggestion?keyword=TEXT answers the places of a small list of China whose name,
// address or city holds the text, /ws/geocoder/v1/?location=LAT,LNG the one nearest to the point,
// in Tencent's JSON (status 0 when OK, else a status and message) with GCJ-02 points.
const http = require('http');
const url = require('url');

// A small real place list: name, latitude, longitude, town, region, country, country code.
const PLACES = [
  ['Eiffel Tower', 48.8584, 2.2945, 'Paris', 'Île-de-France', 'France', 'fr'],
  ['Tower Bridge', 51.5055, -0.0754, 'London', 'England', 'United Kingdom', 'gb'],
  ['Golden Gate Bridge', 37.8199, -122.4783, 'San Francisco', 'California', 'United States', 'us'],
  ['Statue of Liberty', 40.6892, -74.0445, 'New York', 'New York', 'United States', 'us'],
  ['Half Dome', 37.7459, -119.5332, 'Yosemite Valley', 'California', 'United States', 'us'],
  ['Sydney Opera House', -33.8568, 151.2153, 'Sydney', 'New South Wales', 'Australia', 'au'],
  ['Mount Fuji', 35.3606, 138.7274, 'Fujinomiya', 'Shizuoka', 'Japan', 'jp'],
  ['Table Mountain', -33.9628, 18.4098, 'Cape Town', 'Western Cape', 'South Africa', 'za'],
  ['Matterhorn', 45.9763, 7.6586, 'Zermatt', 'Valais', 'Switzerland', 'ch'],
  ['Forbidden City', 39.9163, 116.3972, 'Beijing', 'Beijing', 'China', 'cn'],
];

function toJson(p, i) {
  const [name, lat, lon, town, state, country, code] = p;
  return {
    place_id: i + 1,
    lat: String(lat),
    lon: String(lon),
    display_name: [name, town, state, country].join(', '),
    address: { tourism: name, city: town, state: state, country: country, country_code: code },
  };
}

// Great-circle distance in radians between two points in degrees.
function angle(lat1, lon1, lat2, lon2) {
  const r = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * r / 2) ** 2 +
    Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lon2 - lon1) * r / 2) ** 2;
  return 2 * Math.asin(Math.sqrt(a));
}

// A small real place list of China: name, address, province, city, district, adcode, WGS-84
// latitude, longitude.
const CN_PLACES = [
  ['故宫博物院', '北京市东城区景山前街4号', '北京市', '北京市', '东城区', '110101', 39.9163, 116.3972],
  ['天坛公园', '北京市东城区天坛东里甲1号', '北京市', '北京市', '东城区', '110101', 39.8822, 116.4066],
  ['外滩', '上海市黄浦区中山东一路', '上海市', '上海市', '黄浦区', '310101', 31.2400, 121.4900],
  ['西湖', '浙江省杭州市西湖区龙井路1号', '浙江省', '杭州市', '西湖区', '330106', 30.2460, 120.1500],
  ['布达拉宫', '西藏自治区拉萨市城关区北京中路35号', '西藏自治区', '拉萨市', '城关区', '540102', 29.6578, 91.1170],
  ['黄鹤楼', '湖北省武汉市武昌区蛇山西山坡特1号', '湖北省', '武汉市', '武昌区', '420106', 30.5440, 114.3020],
];

// WGS-84 to GCJ-02, the datum of Tencent's points (the same offsets as the app's geo.LatLng2).
function toGcj02(lat, lng) {
  const A = 6378245.0, EE = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
  const s = Math.sin, PI = Math.PI;
  let dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) +
    (20.0 * s(6.0 * x * PI) + 20.0 * s(2.0 * x * PI)) * 2.0 / 3.0 +
    (20.0 * s(y * PI) + 40.0 * s(y / 3.0 * PI)) * 2.0 / 3.0 +
    (160.0 * s(y / 12.0 * PI) + 320.0 * s(y * PI / 30.0)) * 2.0 / 3.0;
  let dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) +
    (20.0 * s(6.0 * x * PI) + 20.0 * s(2.0 * x * PI)) * 2.0 / 3.0 +
    (20.0 * s(x * PI) + 40.0 * s(x / 3.0 * PI)) * 2.0 / 3.0 +
    (150.0 * s(x / 12.0 * PI) + 300.0 * s(x / 30.0 * PI)) * 2.0 / 3.0;
  const radLat = lat * PI / 180, magic = 1 - EE * s(radLat) * s(radLat), sqrtMagic = Math.sqrt(magic);
  dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
  dLng = dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * PI);
  return { lat: lat + dLat, lng: lng + dLng };
}

function tencent(pathname, query) {
  if (pathname === '/ws/place/v1/suggestion') {
    const q = String(query.keyword || '').trim().toLowerCase();
    if (q === '') return { status: 347, message: 'keyword missing' };
    const data = CN_PLACES.filter(p => [p[0], p[1], p[3]].some(f => f.toLowerCase().includes(q)))
      .map(([title, address, province, city, district, adcode, lat, lng], i) => ({
        id: String(i + 1), title, address, province, city, district, adcode,
        location: toGcj02(lat, lng),
      }));
    return { status: 0, message: 'query ok', count: data.length, data };
  }
  const [lat, lng] = String(query.location || '').split(',').map(parseFloat);
  if (isNaN(lat) || isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
    return { status: 310, message: 'location invalid' };
  }
  // the point is in GCJ-02: the nearest place by its GCJ-02 point
  const gcj = CN_PLACES.map(p => toGcj02(p[6], p[7]));
  let best = 0;
  gcj.forEach((g, i) => { if (angle(lat, lng, g.lat, g.lng) < angle(lat, lng, gcj[best].lat, gcj[best].lng)) best = i; });
  const [title, address, province, city, district] = CN_PLACES[best];
  return {
    status: 0, message: 'query ok',
    result: {
      location: { lat, lng }, address,
      address_component: { nation: '中国', province, city, district },
      pois: query.get_poi === '1' ? [{ title, address, location: gcj[best] }] : [],
    },
  };
}

http.createServer((req, res) => {
  const { pathname, query } = url.parse(req.url, true);
  let body;
  if (pathname.startsWith('/ws/')) {
    body = tencent(pathname, query);
  } else if (pathname === '/search') {
    const q = String(query.q || '').trim().toLowerCase();
    const limit = parseInt(query.limit, 10) || 10;
    body = q === '' ? [] : PLACES.map(toJson)
      .filter((p, i) => PLACES[i][0].toLowerCase().includes(q) || PLACES[i][3].toLowerCase().includes(q))
      .slice(0, limit);
  } else if (pathname === '/reverse') {
    const lat = parseFloat(query.lat), lon = parseFloat(query.lon);
    if (isNaN(lat) || isNaN(lon)) {
      body = { error: 'Unable to geocode' };
    } else {
      let best = 0;
      PLACES.forEach((p, i) => {
        if (angle(lat, lon, p[1], p[2]) < angle(lat, lon, PLACES[best][1], PLACES[best][2])) best = i;
      });
      body = toJson(PLACES[best], best);
    }
  } else {
    body = { places: PLACES.length };
  }
  res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify(body));
}).listen(1341, '127.0.0.1');
