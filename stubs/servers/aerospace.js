// port 1343: CelesTrak TLE groups, The Space Devs launches, airplanes.live, the Flightradar24 feed and FlightAware's flight pages and KML
// A stand-in for the aerospace web services the app reads, answering from each request:
// - /celestrak/NORAD/elements/gp.php?GROUP=|SPECIAL=  and  .../supplemental/sup-gp.php?FILE=|INTDES=
//   element sets (three-line TLE) of real orbits, the mean elements carried from their reference
//   epoch to the request's time (mean motion and J2 drift of the node and perigee);
// - /launches/upcoming?net__gte=&net__lte=  the launches of the window: a Starlink launch from
//   Cape Canaveral every 3 days and a Falcon 9 from Vandenberg every 5, each with its designator,
//   whose objects the INTDES query then serves in the orbit the launch put them in;
// - /airplanes/point/{lat}/{lon}/{radius nm}  and  /flightradar24/feed?bounds=N,S,W,E  the aircraft
//   of the area: each degree cell has a few flights per hour, set out at the hour's start and moved
//   along their heading at their ground speed to the request's time;
// - /flightaware/live/flight/{ident}  a flight's page: its permaLinks (one departure a day, the route
//   and time of day taken from the ident), and .../history/{date}/{time}Z/{orig}/{dest}/google_earth
//   the KML track (gx:Track, a point a minute) of that departure along the great circle.
const http = require('http');
const url = require('url');

const PORT = 1343;
const DAY = 86400000;
const REF = Date.UTC(2026, 0, 1);           // epoch of the reference elements below
const MU = 398600.4418, RE = 6378.137, J2 = 1.08263e-3;
const rad = Math.PI / 180;

// Mean elements at REF: number, designator, inclination, node, eccentricity, perigee, mean anomaly,
// mean motion (rev/day), BSTAR.
const SATS = {
  'ISS (ZARYA)': [25544, '98067A', 51.6393, 95.2, 0.0004520, 45.1, 315.0, 15.4976, 0.00018],
  'CSS (TIANHE)': [48274, '21035A', 41.4660, 150.7, 0.0005130, 300.2, 59.8, 15.6012, 0.00025],
  'HST': [20580, '90037B', 28.4693, 12.3, 0.0002150, 100.4, 259.7, 15.2901, 0.00004],
  'NOAA 15': [25338, '98030A', 98.5560, 12.9, 0.0009660, 120.1, 240.1, 14.2681, 0.00009],
  'NOAA 18': [28654, '05018A', 98.8720, 210.3, 0.0013880, 280.5, 79.5, 14.1366, 0.00010],
  'NOAA 19': [33591, '09005A', 99.0270, 220.6, 0.0013450, 200.8, 159.2, 14.1325, 0.00009],
  'METOP-B': [38771, '12049A', 98.6800, 80.4, 0.0001450, 90.0, 270.1, 14.2150, 0.00006],
  'TERRA': [25994, '99068A', 98.0600, 70.2, 0.0001700, 80.5, 279.6, 14.6100, 0.00005],
  'SES-1': [36516, '10016A', 0.0320, 80.0, 0.0002000, 180.0, 0.0, 1.0027, 0.0],
  'GPS BIIF-1 (PRN 25)': [36585, '10022A', 54.9000, 260.1, 0.0120000, 60.0, 300.0, 2.0056, 0.0],
  'GPS BIII-1 (PRN 04)': [43873, '18109A', 55.0000, 140.2, 0.0020000, 190.0, 170.0, 2.0056, 0.0],
  'AO-91': [43017, '17073E', 97.6900, 300.0, 0.0220000, 30.0, 330.0, 14.8400, 0.00020],
  'STARLINK-1008': [44714, '19074B', 53.0540, 40.0, 0.0001400, 90.0, 270.0, 15.0640, 0.00030],
  'STARLINK-1130': [44923, '20001B', 53.0530, 160.0, 0.0001400, 90.0, 30.0, 15.0640, 0.00030],
  'STARLINK-2305': [48001, '21024B', 53.0550, 280.0, 0.0001500, 90.0, 150.0, 15.0640, 0.00030],
};
const GROUPS = {
  stations: ['ISS (ZARYA)', 'CSS (TIANHE)'],
  recommended: ['ISS (ZARYA)', 'CSS (TIANHE)', 'HST', 'NOAA 19', 'METOP-B', 'TERRA'],
  visual: ['ISS (ZARYA)', 'CSS (TIANHE)', 'HST', 'NOAA 15', 'NOAA 18', 'NOAA 19', 'METOP-B', 'TERRA'],
  weather: ['NOAA 15', 'NOAA 18', 'NOAA 19', 'METOP-B'],
  noaa: ['NOAA 15', 'NOAA 18', 'NOAA 19'],
  science: ['HST', 'TERRA'],
  resource: ['TERRA', 'METOP-B'],
  geo: ['SES-1'],
  gnss: ['GPS BIIF-1 (PRN 25)', 'GPS BIII-1 (PRN 04)'],
  'gps-ops': ['GPS BIIF-1 (PRN 25)', 'GPS BIII-1 (PRN 04)'],
  amateur: ['AO-91', 'ISS (ZARYA)'],
  starlink: ['STARLINK-1008', 'STARLINK-1130', 'STARLINK-2305'],
  iss: ['ISS (ZARYA)'],
  css: ['CSS (TIANHE)'],
};

const mod = (x, m) => ((x % m) + m) % m;

function checksum(line) {
  let sum = 0;
  for (const c of line) {
    if (c >= '0' && c <= '9') sum += +c;
    else if (c === '-') sum += 1;
  }
  return line + (sum % 10);
}

// A value in the TLE's assumed-decimal exponent form: " 12345-3" is 0.12345e-3.
function expField(v) {
  if (v === 0) return ' 00000-0';
  let e = Math.floor(Math.log10(Math.abs(v))) + 1;
  let m = Math.round(Math.abs(v) / Math.pow(10, e) * 1e5);
  if (m >= 100000) { m /= 10; e += 1; }
  return (v < 0 ? '-' : ' ') + String(m).padStart(5, '0') + (e < 0 ? '-' : '+') + Math.abs(e);
}

function epochField(t) {
  const d = new Date(t);
  const start = Date.UTC(d.getUTCFullYear(), 0, 1);
  const day = 1 + (t - start) / DAY;
  return String(d.getUTCFullYear() % 100).padStart(2, '0') + day.toFixed(8).padStart(12, '0');
}

const f84 = (v) => v.toFixed(4).padStart(8, ' ');

// The element set of a satellite whose elements [el] hold at [t0], carried to [t].
function tle(name, el, t0, t) {
  const [num, intl, inc, raan0, ecc, argp0, m0, n, bstar] = el;
  const nRad = n * 2 * Math.PI / 86400;
  const a = Math.cbrt(MU / (nRad * nRad));
  const p = a * (1 - ecc * ecc);
  const k = 1.5 * J2 * Math.pow(RE / p, 2) * nRad / rad;       // deg/s
  const dt = (t - t0) / 1000;
  const sinI = Math.sin(inc * rad);
  const raan = mod(raan0 - k * Math.cos(inc * rad) * dt, 360);
  const argp = mod(argp0 + k * (2 - 2.5 * sinI * sinI) * dt, 360);
  const m = mod(m0 + n * 360 * dt / 86400, 360);
  const rev = Math.floor(mod(n * (t - REF) / DAY + num, 100000));
  const line1 = '1 ' + String(num).padStart(5, '0') + 'U ' + intl.padEnd(8) + ' ' + epochField(t) + ' ' +
    (bstar > 0 ? ' .00010000' : ' .00000000') + ' ' + ' 00000-0' + ' ' + expField(bstar) + ' 0 ' +
    String(Math.floor(mod((t - REF) / DAY, 9999))).padStart(4, ' ');
  const line2 = '2 ' + String(num).padStart(5, '0') + ' ' + f84(inc) + ' ' + f84(raan) + ' ' +
    ecc.toFixed(7).substring(2) + ' ' + f84(argp) + ' ' + f84(m) + ' ' + n.toFixed(8).padStart(11, ' ') +
    String(rev).padStart(5, ' ');
  return name + '\n' + checksum(line1) + '\n' + checksum(line2) + '\n';
}

// ---- launches ----------------------------------------------------------------------------
const PADS = {
  cape: { name: 'Space Launch Complex 40', lat: 28.5618571, lon: -80.577366, inc: 43.0 },
  vandenberg: { name: 'Space Launch Complex 4E', lat: 34.632, lon: -120.611, inc: 97.6 },
};
const SERIES = [
  { pad: 'cape', every: 3, offset: 0.146, group: 6 },       // Starlink Group 6-k
  { pad: 'vandenberg', every: 5, offset: 0.771, group: 11 }, // Starlink Group 11-k
];

// Launch [k] of series [s]: its time, name and designator (year and a running number).
function launch(s, k) {
  const serie = SERIES[s];
  const time = REF + (k * serie.every + serie.offset) * DAY;
  const year = new Date(time).getUTCFullYear();
  const number = Math.floor((time - Date.UTC(year, 0, 1)) / DAY) * 2 + s + 1;
  return {
    serie, k, time,
    name: 'Falcon 9 Block 5 | Starlink Group ' + serie.group + '-' + (k + 1),
    designator: year + '-' + String(number).padStart(3, '0'),
  };
}

function launchesBetween(from, to) {
  const list = [];
  SERIES.forEach((serie, s) => {
    const k0 = Math.ceil((from - REF) / DAY / serie.every - serie.offset / serie.every);
    for (let k = Math.max(k0, 0); ; k++) {
      const l = launch(s, k);
      if (l.time > to) break;
      if (l.time >= from) list.push(l);
    }
  });
  return list.sort((a, b) => a.time - b.time);
}

function gmstDeg(t) {
  const d = (t - Date.UTC(2000, 0, 1, 12)) / DAY;
  return mod(280.46061837 + 360.98564736629 * d, 360);
}

// The objects a launch put in orbit: a train on the insertion orbit, ten minutes after lift-off.
function launchObjects(l) {
  const pad = PADS[l.serie.pad];
  const inc = pad.inc;
  const dLon = Math.asin(Math.tan(pad.lat * rad) / Math.tan(inc * rad)) / rad;
  const raan = mod(gmstDeg(l.time) + pad.lon - dLon, 360);
  const u = Math.asin(Math.sin(pad.lat * rad) / Math.sin(inc * rad)) / rad;
  const n = 15.95;                                          // low insertion orbit, rev/day
  const insertion = l.time + 600000;
  const [year, number] = l.designator.split('-');
  let text = '';
  for (let i = 0; i < 5; i++) {
    const el = [70000 + (Number(number) * 50 + i) % 29999, year.substring(2) + number + String.fromCharCode(65 + i),
      inc, raan, 0.0001, 0.0, mod(u + 600 * n * 360 / 86400 - i * 0.05, 360), n, 0.0008];
    text += tle('STARLINK-' + (30000 + Number(number) * 10 + i), el, insertion, Math.max(insertion, Date.now()));
  }
  return text;
}

function launchJson(l) {
  const pad = PADS[l.serie.pad];
  const iso = new Date(l.time).toISOString().replace(/\.\d{3}Z$/, 'Z');
  return {
    id: 'launch-' + l.serie.group + '-' + l.k,
    url: 'http://127.0.0.1:' + PORT + '/launches/' + l.serie.group + '-' + l.k,
    name: l.name,
    launch_designator: l.time < Date.now() ? l.designator : null,
    net: iso,
    status: { name: l.time < Date.now() ? 'Launch Successful' : 'Go for Launch' },
    launch_service_provider: { name: 'SpaceX' },
    rocket: { configuration: { name: 'Falcon 9' } },
    mission: {
      name: 'Starlink Group ' + l.serie.group + '-' + (l.k + 1),
      description: 'A batch of Starlink satellites for the SpaceX broadband constellation.',
      orbit: { name: 'Low Earth Orbit', abbrev: 'LEO' },
    },
    pad: { name: pad.name, latitude: String(pad.lat), longitude: String(pad.lon) },
  };
}

// ---- aircraft ----------------------------------------------------------------------------
function rng(seed) {
  let s = seed >>> 0;
  return () => {
    s = (s + 0x6D2B79F5) >>> 0;
    let t = s;
    t = Math.imul(t ^ (t >>> 15), t | 1);
    t ^= t + Math.imul(t ^ (t >>> 7), t | 61);
    return ((t ^ (t >>> 14)) >>> 0) / 4294967296;
  };
}

function destination(lat, lon, km, bearing) {
  const d = km / 6371, b = bearing * rad, p1 = lat * rad, l1 = lon * rad;
  const p2 = Math.asin(Math.sin(p1) * Math.cos(d) + Math.cos(p1) * Math.sin(d) * Math.cos(b));
  const l2 = l1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(p1), Math.cos(d) - Math.sin(p1) * Math.sin(p2));
  const track = mod(Math.atan2(Math.sin(l1 - l2) * Math.cos(p1),
    Math.cos(p2) * Math.sin(p1) - Math.sin(p2) * Math.cos(p1) * Math.cos(l1 - l2)) / rad + 180, 360);
  return [p2 / rad, mod(l2 / rad + 540, 360) - 180, track];
}

function distanceKm(lat1, lon1, lat2, lon2) {
  const a = Math.sin((lat2 - lat1) * rad / 2) ** 2 +
    Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lon2 - lon1) * rad / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(a));
}

const AIRLINES = [['BAW', 'BA'], ['DLH', 'LH'], ['AFR', 'AF'], ['UAL', 'UA'], ['KLM', 'KL'], ['EZY', 'U2'], ['RYR', 'FR']];
const TYPES = [['A320', 'AIRBUS A-320', 'A3'], ['B738', 'BOEING 737-800', 'A3'], ['A359', 'AIRBUS A-350-900', 'A5'],
  ['B77W', 'BOEING 777-300ER', 'A5'], ['E190', 'EMBRAER ERJ-190', 'A3']];
const AIRPORTS = ['LHR', 'FRA', 'CDG', 'AMS', 'JFK', 'MAD', 'FCO', 'DUB', 'MUC', 'ZRH'];

// The flights of every degree cell that [inArea] accepts, as they stand at [now].
function aircraftAround(lat0, lat1, lon0, lon1, now, inArea) {
  const hour = Math.floor(now / 3600000);
  // a flight may have come from any cell within an hour's flight (480 kt, 8 degrees of latitude)
  const reach = 8.1, reachLon = Math.min(reach / Math.max(Math.cos(Math.min(Math.abs(lat0), Math.abs(lat1), 80) * rad), 0.1), 180);
  const list = [];
  for (let la = Math.max(Math.floor(lat0 - reach), -89); la <= Math.min(Math.floor(lat1 + reach), 88); la++) {
    for (let lo = Math.floor(lon0 - reachLon); lo <= Math.floor(lon1 + reachLon); lo++) {
      const random = rng((la + 90) * 1000003 + mod(lo + 180, 360) * 7919 + hour * 104729);
      const count = 2 + Math.floor(random() * 3);
      for (let i = 0; i < count; i++) {
        const startLat = la + random(), startLon = lo + random();
        const heading = Math.floor(random() * 360);
        const gs = 380 + Math.floor(random() * 100);          // knots
        const alt = 30000 + 1000 * Math.floor(random() * 10); // feet
        const airline = AIRLINES[Math.floor(random() * AIRLINES.length)];
        const type = TYPES[Math.floor(random() * TYPES.length)];
        const number = 100 + Math.floor(random() * 900);
        const hex = Math.floor(random() * 0xffffff).toString(16).padStart(6, '0');
        const origin = AIRPORTS[Math.floor(random() * AIRPORTS.length)];
        const dest = AIRPORTS[(AIRPORTS.indexOf(origin) + 1 + Math.floor(random() * 9)) % AIRPORTS.length];
        const km = gs * 1.852 * (now - hour * 3600000) / 3600000;
        const [lat, lon, track] = destination(startLat, startLon, km, heading);
        if (!inArea(lat, lon)) continue;
        list.push({ hex, lat, lon, track, gs, alt, airline, type, number, origin, dest });
      }
    }
  }
  return list;
}

function airplanesLive(lat, lon, radiusNm, now) {
  const km = radiusNm * 1.852;
  const dLat = km / 111.2, dLon = km / (111.2 * Math.max(Math.cos(lat * rad), 0.01));
  const ac = aircraftAround(lat - dLat, lat + dLat, lon - dLon, lon + dLon, now,
    (la, lo) => distanceKm(lat, lon, la, lo) <= km).map((a) => ({
    hex: a.hex, type: 'adsb_icao', flight: (a.airline[0] + a.number).padEnd(8), r: 'G-' + a.hex.substring(0, 4).toUpperCase(),
    t: a.type[0], desc: a.type[1], alt_baro: a.alt, alt_geom: a.alt + 150, gs: a.gs, track: Math.round(a.track * 100) / 100,
    baro_rate: 0, category: a.type[2], lat: Math.round(a.lat * 1e6) / 1e6, lon: Math.round(a.lon * 1e6) / 1e6,
    seen_pos: 0.2, seen: 0.1, messages: 1000, rssi: -20.5,
  }));
  return { ac, msg: 'No error', now, total: ac.length, ctime: now, ptime: 1 };
}

function flightradarFeed(north, south, west, east, now) {
  const reply = { full_count: 0, version: 4 };
  const list = aircraftAround(south, north, west, east, now,
    (la, lo) => la <= north && la >= south && lo >= west && lo <= east);
  for (const a of list) {
    reply[a.hex + 'f'] = [a.hex.toUpperCase(), a.lat, a.lon, Math.round(a.track), a.alt, a.gs, '', 'F-' + a.origin,
      a.type[0], 'G-' + a.hex.substring(0, 4).toUpperCase(), Math.floor(now / 1000), a.origin, a.dest,
      a.airline[1] + a.number, 0, 0, a.airline[0] + a.number, 0, a.airline[0]];
  }
  reply.full_count = list.length;
  return reply;
}

// ---- FlightAware ---------------------------------------------------------------------------
const FA_AIRPORTS = { LFPG: [49.0097, 2.5479], EGLL: [51.47, -0.4543], KJFK: [40.6413, -73.7781], EDDF: [50.0379, 8.5622],
  RJTT: [35.5494, 139.7798], YSSY: [-33.9399, 151.1753], ZBAA: [40.0799, 116.6031] };
const pad = (n, w) => String(n).padStart(w, '0');

// The permaLinks of the flight's departures, one a day from five days back to tomorrow.
function flightPage(ident, now) {
  if (!/^[A-Z]{2,3}\d{1,4}[A-Z]?$/.test(ident)) return '<html><body>Unknown flight</body></html>';
  let h = 0;
  for (const c of ident) h = (h * 31 + c.charCodeAt(0)) >>> 0;
  const codes = Object.keys(FA_AIRPORTS);
  const orig = codes[h % codes.length], dest = codes[(h % codes.length + 1 + (h >>> 8) % (codes.length - 1)) % codes.length];
  const minute = (h >>> 16) % 1440;
  const links = [];
  for (let d = -5; d <= 1; d++) {
    const t = new Date((Math.floor(now / DAY) + d) * DAY + minute * 60000);
    const date = '' + t.getUTCFullYear() + pad(t.getUTCMonth() + 1, 2) + pad(t.getUTCDate(), 2);
    links.push({ permaLink: `/live/flight/${ident}/history/${date}/${pad(t.getUTCHours(), 2)}${pad(t.getUTCMinutes(), 2)}Z/${orig}/${dest}` });
  }
  return `<html><body><script>var trackpollBootstrap = ${JSON.stringify({ flights: links })};</script></body></html>`;
}

// The track of a departure: 850 km/h along the great circle, climbing to 11000 m in the first and
// descending in the last 20 minutes.
function flightKml(ident, date, time, orig, dest) {
  const a = FA_AIRPORTS[orig], b = FA_AIRPORTS[dest];
  const start = Date.UTC(+date.substring(0, 4), +date.substring(4, 6) - 1, +date.substring(6, 8), +time.substring(0, 2), +time.substring(2, 4));
  if (!a || !b || isNaN(start)) return null;
  const km = distanceKm(a[0], a[1], b[0], b[1]);
  const minutes = Math.max(Math.ceil(km / 850 * 60), 1);
  const p1 = a[0] * rad, l1 = a[1] * rad, p2 = b[0] * rad, l2 = b[1] * rad, dist = km / 6371;
  const whens = [], coords = [];
  for (let m = 0; m <= minutes; m++) {
    const f = m / minutes, A = Math.sin((1 - f) * dist) / Math.sin(dist), B = Math.sin(f * dist) / Math.sin(dist);
    const x = A * Math.cos(p1) * Math.cos(l1) + B * Math.cos(p2) * Math.cos(l2);
    const y = A * Math.cos(p1) * Math.sin(l1) + B * Math.cos(p2) * Math.sin(l2);
    const z = A * Math.sin(p1) + B * Math.sin(p2);
    const lat = Math.atan2(z, Math.hypot(x, y)) / rad, lon = Math.atan2(y, x) / rad;
    const alt = Math.round(11000 * Math.min(1, m / 20, (minutes - m) / 20));
    whens.push(`<when>${new Date(start + m * 60000).toISOString().replace('.000Z', 'Z')}</when>`);
    coords.push(`<gx:coord>${lon.toFixed(5)} ${lat.toFixed(5)} ${alt}</gx:coord>`);
  }
  return `<?xml version="1.0" encoding="UTF-8"?>
<kml xmlns="http://www.opengis.net/kml/2.2" xmlns:gx="http://www.google.com/kml/ext/2.2"><Document>
<name>${ident} ${orig}-${dest}</name><Placemark><name>${ident}</name><gx:Track><altitudeMode>absolute</altitudeMode>
${whens.join('\n')}
${coords.join('\n')}
</gx:Track></Placemark></Document></kml>
`;
}

// ---- server ------------------------------------------------------------------------------
function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type });
  res.end(body);
}

http.createServer((req, res) => {
  const u = url.parse(req.url, true);
  const q = u.query;
  const now = Date.now();
  const path = u.pathname;
  if (path === '/') return send(res, 200, 'text/plain', 'aerospace stand-in\n');

  if (path.startsWith('/celestrak/NORAD/elements/')) {
    if (path.endsWith('.rms.txt')) return send(res, 404, 'text/plain', 'Not found');
    let names = null, text = null;
    if (q.GROUP || q.SPECIAL) names = GROUPS[(q.GROUP || q.SPECIAL).toLowerCase()];
    else if (q.FILE) {
      const train = /^starlink-g(\d+)-(\d+)$/.exec(q.FILE);
      if (train) {
        const s = SERIES.findIndex((x) => x.group === +train[1]);
        const l = s >= 0 ? launch(s, +train[2] - 1) : null;
        if (l && l.time < now) text = launchObjects(l);
      } else names = GROUPS[q.FILE.toLowerCase()];
    } else if (q.INTDES) {
      const l = launchesBetween(REF, now).find((x) => x.designator === q.INTDES);
      if (l) text = launchObjects(l);
    }
    if ((q.GROUP || '').toLowerCase() === 'last-30-days') {
      text = launchesBetween(now - 30 * DAY, now).map(launchObjects).join('') || null;
    }
    if (names) text = names.map((n) => tle(n, SATS[n], REF, now)).join('');
    if (!text) return send(res, 200, 'text/plain', q.INTDES || q.FILE ? 'No SupGP data found' : 'No GP data found');
    return send(res, 200, 'text/plain', text);
  }

  if (path === '/launches/upcoming') {
    const from = Date.parse(q.net__gte), to = Date.parse(q.net__lte);
    if (isNaN(from) || isNaN(to)) return send(res, 400, 'application/json', JSON.stringify({ detail: 'Invalid date range.' }));
    const results = launchesBetween(from, to).map(launchJson);
    return send(res, 200, 'application/json', JSON.stringify({ count: results.length, next: null, previous: null, results }));
  }

  const point = /^\/airplanes\/point\/(-?[\d.]+)\/(-?[\d.]+)\/([\d.]+)$/.exec(path);
  if (point) {
    const radius = Math.min(+point[3], 250);
    return send(res, 200, 'application/json', JSON.stringify(airplanesLive(+point[1], +point[2], radius, now)));
  }

  if (path === '/flightradar24/feed') {
    const b = String(q.bounds || '').split(',').map(Number);
    if (b.length !== 4 || b.some(isNaN)) return send(res, 400, 'application/json', JSON.stringify({ message: 'bounds required' }));
    return send(res, 200, 'application/json', JSON.stringify(flightradarFeed(b[0], b[1], b[2], b[3], now)));
  }

  const track = /^\/flightaware\/live\/flight\/([^/]+)\/history\/(\d{8})\/(\d{4})Z\/([A-Z]{4})\/([A-Z]{4})\/google_earth$/.exec(path);
  if (track) {
    const kml = flightKml(track[1], track[2], track[3], track[4], track[5]);
    if (kml) return send(res, 200, 'application/vnd.google-earth.kml+xml', kml);
  }
  const page = /^\/flightaware\/live\/flight\/([^/]+)$/.exec(path);
  if (page) return send(res, 200, 'text/html', flightPage(decodeURIComponent(page[1]).toUpperCase(), now));

  send(res, 404, 'text/plain', 'Not found');
}).listen(PORT, '127.0.0.1');
