// port 1345: the app's light-pollution file server (sky brightness at a point, light pollution atlas files)
// A plain Node.js http server on 127.0.0.1. The artificial sky brightness at a point is worked out
// from a small real list of cities (position, population) with Walker's law: each city adds
// K * P * (d² + r²)^-1.25 mcd/m² at a distance of d km, r being the city's own radius, and the light
// grows by 2 % a year from 2015.
//   /darksky/wa_<year>?lat=&lon=     the artificial brightness in mcd/m² (World Atlas layers)
//   /darksky/lpa_<year>?lat=&lon=    the atlas class of that brightness (0..13, light pollution atlas)
//   /darksky/viirs_<year>?lat=&lon=  the upward radiance in nW/cm²/sr (VIIRS layers)
//   /lpa?fname=lpa_<year>            lpa_<year>.tar.gz holding LPA_<year>_world.png: the atlas classes
//                                    in the atlas colours, 75 N to 65 S and 180 W to 180 E, 0.5° a pixel
const http = require('http');
const url = require('url');
const zlib = require('zlib');

// A small real city list: name, latitude, longitude, population of the urban area.
const CITIES = [
  ['Tokyo', 35.6895, 139.6917, 37400000], ['Delhi', 28.7041, 77.1025, 29400000],
  ['Shanghai', 31.2304, 121.4737, 26300000], ['São Paulo', -23.5505, -46.6333, 21800000],
  ['Mexico City', 19.4326, -99.1332, 21700000], ['Cairo', 30.0444, 31.2357, 20900000],
  ['Mumbai', 19.0760, 72.8777, 20000000], ['Beijing', 39.9042, 116.4074, 19600000],
  ['New York', 40.7128, -74.0060, 18800000], ['Buenos Aires', -34.6037, -58.3816, 15000000],
  ['Istanbul', 41.0082, 28.9784, 14800000], ['Lagos', 6.5244, 3.3792, 13500000],
  ['Los Angeles', 34.0522, -118.2437, 12500000], ['Moscow', 55.7558, 37.6173, 12400000],
  ['Paris', 48.8566, 2.3522, 10900000], ['London', 51.5074, -0.1278, 9000000],
  ['Chicago', 41.8781, -87.6298, 8900000], ['Johannesburg', -26.2041, 28.0473, 5600000],
  ['Madrid', 40.4168, -3.7038, 6500000], ['Toronto', 43.6532, -79.3832, 6100000],
  ['Sydney', -33.8688, 151.2093, 4900000], ['Berlin', 52.5200, 13.4050, 3600000],
  ['Rome', 41.9028, 12.4964, 4200000], ['San Francisco', 37.7749, -122.4194, 3300000],
  ['Denver', 39.7392, -104.9903, 2900000], ['Phoenix', 33.4484, -112.0740, 4600000],
  ['Las Vegas', 36.1699, -115.1398, 2200000], ['Zurich', 47.3769, 8.5417, 1400000],
  ['Vienna', 48.2082, 16.3738, 1900000], ['Perth', -31.9505, 115.8605, 2000000],
  ['Santiago', -33.4489, -70.6693, 6700000], ['Salt Lake City', 40.7608, -111.8910, 1200000],
  ['Reykjavik', 64.1466, -21.9426, 230000], ['Flagstaff', 35.1983, -111.6513, 76000],
  ['Tucson', 32.2226, -110.9747, 1000000], ['Honolulu', 21.3069, -157.8583, 1000000],
];
const K = 1e-3;                       // mcd/m² per person at 1 km (Walker's law)
const NATURAL_SKY = 0.171168465;      // mcd/m², 22.0 mag/arcsec²
// Classes of the light pollution atlas: artificial brightness over the natural sky.
const LPA_LEVELS = [0.01, 0.06, 0.11, 0.19, 0.33, 0.58, 1.0, 1.73, 3.0, 5.2, 9.0, 15.59, 27.0];
// The atlas colours of its classes, darkest sky first.
const LPA_COLORS = [0x000000, 0x303030, 0x606060, 0x142F72, 0x2154D8, 0x0F5714, 0x1FA12A,
  0x6E641E, 0xB8A625, 0xBF641E, 0xE02020, 0xF08080, 0xC8C8C8, 0xFFFFFF];

function distanceKm(lat1, lon1, lat2, lon2) {
  const rad = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * rad / 2) ** 2
    + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lon2 - lon1) * rad / 2) ** 2;
  return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
}

/** The city's radius in km: its lit area grows slowly with its population (6.3 km for a million). */
const radiusKm = p => 0.8 * Math.pow(p, 0.15);

/** Artificial zenith brightness in mcd/m² at the point in the year. */
function brightness(lat, lon, year) {
  let sum = 0;
  for (const [, clat, clon, p] of CITIES) {
    const d = distanceKm(lat, lon, clat, clon);
    if (d < 1000) sum += K * p * Math.pow(d * d + radiusKm(p) ** 2, -1.25);
  }
  return sum * Math.pow(1.02, year - 2015);
}

/** Upward radiance in nW/cm²/sr: the lit area of each city, brightest in its centre. */
function radiance(lat, lon, year) {
  let sum = 0;
  for (const [, clat, clon, p] of CITIES) {
    const d = distanceKm(lat, lon, clat, clon);
    sum += 60 * Math.sqrt(p / 1e6) * Math.exp(-((d / radiusKm(p)) ** 2));
  }
  return sum * Math.pow(1.02, year - 2015);
}

const lpaClass = b => LPA_LEVELS.filter(l => l <= b / NATURAL_SKY).length;

function chunk(type, data) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(zlib.crc32(body) >>> 0);
  return Buffer.concat([len, body, crc]);
}

/** The atlas of the year as a palette PNG: one pixel per half degree, rows from 75 N southwards. */
function atlasPng(year) {
  const W = 720, H = 280, STEP = 0.5;
  const rows = Buffer.alloc(H * (W + 1));
  for (let y = 0; y < H; y++) {
    const lat = 75 - (y + 0.5) * STEP;
    for (let x = 0; x < W; x++) rows[y * (W + 1) + 1 + x] = lpaClass(brightness(lat, -180 + (x + 0.5) * STEP, year));
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(W, 0);
  ihdr.writeUInt32BE(H, 4);
  ihdr[8] = 8; ihdr[9] = 3;            // 8-bit palette indexes
  const plte = Buffer.alloc(3 * LPA_COLORS.length);
  LPA_COLORS.forEach((c, i) => { plte[3 * i] = c >> 16; plte[3 * i + 1] = (c >> 8) & 255; plte[3 * i + 2] = c & 255; });
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('PLTE', plte),
    chunk('IDAT', zlib.deflateSync(rows)), chunk('IEND', Buffer.alloc(0))]);
}

/** A .tar.gz holding one file, as the app's download screen unpacks it. */
function tarGz(name, data) {
  const header = Buffer.alloc(512);
  header.write(name, 0, 100, 'ascii');
  header.write('0000644\0', 100, 'ascii');
  header.write('0000000\0', 108, 'ascii');
  header.write('0000000\0', 116, 'ascii');
  header.write(data.length.toString(8).padStart(11, '0') + '\0', 124, 'ascii');
  header.write(Math.floor(Date.now() / 1000).toString(8).padStart(11, '0') + '\0', 136, 'ascii');
  header.write('        ', 148, 'ascii');
  header.write('0', 156, 'ascii');
  header.write('ustar\0' + '00', 257, 'ascii');
  let sum = 0;
  for (const b of header) sum += b;
  header.write(sum.toString(8).padStart(6, '0') + '\0 ', 148, 'ascii');
  const padding = Buffer.alloc((512 - data.length % 512) % 512);
  return zlib.gzipSync(Buffer.concat([header, data, padding, Buffer.alloc(1024)]));
}

function send(res, code, body, type) {
  const data = Buffer.isBuffer(body) ? body : Buffer.from(String(body));
  res.writeHead(code, { 'Content-Type': type || 'text/plain', 'Content-Length': data.length });
  res.end(data);
}

http.createServer((req, res) => {
  const u = url.parse(req.url, true);
  const q = u.query;
  let m = /^\/darksky\/(wa|lpa|viirs)_(\d{4})$/.exec(u.pathname);
  if (m) {
    const lat = Number(q.lat), lon = Number(q.lon), year = Number(m[2]);
    if (q.lat === undefined || q.lon === undefined || !(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
      return send(res, 400, 'lat and lon must be degrees');
    }
    if (m[1] === 'wa') return send(res, 200, brightness(lat, lon, year).toFixed(4));
    if (m[1] === 'lpa') return send(res, 200, lpaClass(brightness(lat, lon, year)));
    return send(res, 200, radiance(lat, lon, year).toFixed(2));
  }
  if (u.pathname === '/lpa') {
    m = /^lpa_(\d{4})$/.exec(q.fname || '');
    if (!m) return send(res, 404, 'no atlas ' + q.fname);
    return send(res, 200, tarGz('LPA_' + m[1] + '_world.png', atlasPng(Number(m[1]))), 'application/gzip');
  }
  if (u.pathname === '/') return send(res, 200, 'darksky/{wa,lpa,viirs}_<year>?lat=&lon=, lpa?fname=lpa_<year>');
  send(res, 404, 'not found');
}).listen(1345, '127.0.0.1');
