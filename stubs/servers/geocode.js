// port 1341: OpenStreetMap Nominatim geocoder (place search and reverse geocoding)
// Answers /search?q=TEXT[&limit=N] with the places of a small list whose name or town holds the
// text, and /reverse?lat=..&lon=.. with the place of the list nearest to the point, both in
// Nominatim's JSON (format=json with addressdetails).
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

http.createServer((req, res) => {
  const { pathname, query } = url.parse(req.url, true);
  let body;
  if (pathname === '/search') {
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
