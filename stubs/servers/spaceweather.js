// port 1340: NOAA SWPC space weather products (planetary K-index, 3-day forecasts, 27-day outlook, 45-day Ap forecast, OVATION aurora)
// Stand-in for services.swpc.noaa.gov. Every product is built at request time for the dates around
// the request (observed up to now, forecast after it) from one activity model: the 27-day solar
// rotation recurrence. For the 3-hour slot s (0..7) of a UTC day on Bartels rotation day b (0..26,
// counted from 1832-02-08) Kp = 2 + 1.5 sin(2πb/27) + 0.5 sin(2πs/8), in thirds; ap follows from Kp
// by the standard table, the daily Ap is the mean of the day's eight ap, the 10.7 cm flux is
// 120 + 30 cos(2πb/27), and the auroral oval sits at |latitude| 67 - 2 Kp.
const http = require('http');
const url = require('url');

const PORT = 1340;
const DAY = 86400000;
const SLOT = 3 * 3600000;
const BARTELS_DAY0 = Date.UTC(1832, 1, 8) / DAY;
const MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
// ap of Kp 0, 0+, 1-, 1o, ... 9o (thirds)
const AP = [0, 2, 3, 4, 5, 6, 7, 9, 12, 15, 18, 22, 27, 32, 39, 48, 56, 67, 80, 94, 111, 132, 154, 179, 207, 236, 300, 400];

const pad = (n, w = 2) => String(n).padStart(w, '0');
const dayOf = (ms) => Math.floor(ms / DAY);
const bartelsDay = (day) => (((day - BARTELS_DAY0) % 27) + 27) % 27;

/** Kp in thirds (0..27) of slot s of the UTC day. */
function kpThirds(day, s) {
  const b = bartelsDay(day);
  const kp = 2 + 1.5 * Math.sin(2 * Math.PI * b / 27) + 0.5 * Math.sin(2 * Math.PI * s / 8);
  return Math.min(27, Math.max(0, Math.round(kp * 3)));
}
const kpText = (t) => (t / 3).toFixed(2);
const dailyAp = (day) => Math.round([0, 1, 2, 3, 4, 5, 6, 7].reduce((a, s) => a + AP[kpThirds(day, s)], 0) / 8);
const largestKp = (day) => Math.round(Math.max(...[0, 1, 2, 3, 4, 5, 6, 7].map((s) => kpThirds(day, s))) / 3);
const flux = (day) => Math.round(120 + 30 * Math.cos(2 * Math.PI * bartelsDay(day) / 27));

function date(ms) {
  const d = new Date(ms);
  return { y: d.getUTCFullYear(), m: MONTHS[d.getUTCMonth()], d: pad(d.getUTCDate()), h: pad(d.getUTCHours()), min: pad(d.getUTCMinutes()) };
}
function header(product, now) {
  const t = date(now);
  return `:Product: ${product}\n:Issued: ${t.y} ${t.m} ${t.d} ${t.h}${t.min} UTC\n# Prepared by the U.S. Dept. of Commerce, NOAA, Space Weather Prediction Center\n#\n`;
}

/** The observed 3-hour Kp of the last seven days up to the slot now falls in. */
function kIndexJson(now) {
  const rows = [['time_tag', 'Kp', 'a_running', 'station_count']];
  const last = Math.floor(now / SLOT) * SLOT;
  for (let t = (dayOf(now) - 7) * DAY; t <= last; t += SLOT) {
    const d = new Date(t);
    const k = kpThirds(dayOf(t), d.getUTCHours() / 3);
    rows.push([`${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())} ${pad(d.getUTCHours())}:00:00`,
      kpText(k), String(AP[k]), '8']);
  }
  return JSON.stringify(rows);
}

function slotTable(days, dateRow) {
  const lines = [dateRow];
  for (let s = 0; s < 8; s++) {
    const label = `${pad(s * 3)}-${pad((s * 3 + 3) % 24)}UT`;
    lines.push(label + days.map((day) => kpText(kpThirds(day, s)).padStart(13)).join(''));
  }
  return lines.join('\n') + '\n';
}

/** Today and the next two days, slot by slot. */
function threeDayForecast(now) {
  const days = [0, 1, 2].map((i) => dayOf(now) + i);
  const a = date(days[0] * DAY), c = date(days[2] * DAY);
  return header('3-Day Forecast', now) +
    'A. NOAA Geomagnetic Activity Observation and Forecast\n\n' +
    `NOAA Kp index breakdown ${a.m} ${a.d}-${c.m} ${c.d} ${c.y}\n\n` +
    slotTable(days, '         ' + days.map((day) => { const t = date(day * DAY); return `${t.m} ${t.d}`.padStart(13); }).join(''));
}

/** The next three days after today, slot by slot. */
function geomagForecast(now) {
  const days = [1, 2, 3].map((i) => dayOf(now) + i);
  const a = date(days[0] * DAY), c = date(days[2] * DAY);
  return header('3-Day Geomagnetic Forecast', now) +
    `NOAA Ap Index Forecast\nObserved Ap ${pad(dailyAp(dayOf(now) - 1), 3)}\n\n` +
    `NOAA Kp index forecast ${a.d} ${a.m} - ${c.d} ${c.m}\n` +
    slotTable(days, '         ' + days.map((day) => { const t = date(day * DAY); return `${t.m} ${t.d}`.padStart(13); }).join(''));
}

/** 27 days from today: flux, Ap and the largest Kp of each day. */
function outlook27(now) {
  let text = header('27-day Space Weather Outlook Table 27DO.txt', now) +
    '#   UTC      Radio Flux   Planetary   Largest\n#  Date       10.7 cm      A Index    Kp Index\n';
  for (let i = 0; i < 27; i++) {
    const day = dayOf(now) + i, t = date(day * DAY);
    text += `${t.y} ${t.m} ${t.d}     ${String(flux(day)).padStart(3)}          ${String(dailyAp(day)).padStart(2)}          ${largestKp(day)}\n`;
  }
  return text;
}

/** 45 days from today: Ap, then the 10.7 cm flux, five days a row. */
function ap45(now) {
  const token = (day) => { const t = date(day * DAY); return `${t.d}${t.m}${String(t.y).slice(2)}`; };
  const rows = (value) => {
    let out = '';
    for (let i = 0; i < 45; i += 5) {
      const cells = [];
      for (let j = i; j < i + 5; j++) cells.push(`${token(dayOf(now) + j)} ${pad(value(dayOf(now) + j), 3)}`);
      out += cells.join(' ') + '\n';
    }
    return out;
  };
  return header('45 Day AP Forecast  45DF.txt', now) + '45-DAY AP FORECAST\n' + rows(dailyAp) +
    '45-DAY F10.7 CM FLUX FORECAST\n' + rows(flux) + 'FORECASTER: STAND-IN\n';
}

/** The OVATION grid for a time: aurora probability in % of each 1° cell, from the Kp of its slot. */
function ovation(time, now) {
  const k = kpThirds(dayOf(time), new Date(time).getUTCHours() / 3) / 3;
  const center = 67 - 2 * k, width = 3 + k / 2, peak = Math.min(100, 40 + 8 * k);
  const coordinates = [];
  for (let lon = 0; lon < 360; lon++) {
    for (let lat = -90; lat <= 90; lat++) {
      const x = (Math.abs(lat) - center) / width;
      coordinates.push([lon, lat, Math.round(peak * Math.exp(-x * x))]);
    }
  }
  const iso = (ms) => new Date(ms).toISOString().slice(0, 19) + 'Z';
  return JSON.stringify({
    'Observation Time': iso(Math.min(time, now)),
    'Forecast Time': iso(time + 45 * 60000),
    'Data Format': '[Longitude, Latitude, Aurora]',
    coordinates,
  });
}

const server = http.createServer((req, res) => {
  const path = url.parse(req.url).pathname;
  const now = Date.now();
  const send = (type, body) => { res.writeHead(200, { 'Content-Type': type }); res.end(body); };
  if (path === '/products/noaa-planetary-k-index.json') return send('application/json', kIndexJson(now));
  if (path === '/text/3-day-forecast.txt') return send('text/plain', threeDayForecast(now));
  if (path === '/text/3-day-geomag-forecast.txt') return send('text/plain', geomagForecast(now));
  if (path === '/text/27-day-outlook.txt') return send('text/plain', outlook27(now));
  if (path === '/text/45-day-ap-forecast.txt') return send('text/plain', ap45(now));
  if (path === '/json/ovation_aurora_latest.json') return send('application/json', ovation(now, now));
  const m = /^\/ovation\/(\d{4})-(\d{2})-(\d{2})_(\d{2})(\d{2})\.json$/.exec(path || '');
  if (m) return send('application/json', ovation(Date.UTC(+m[1], +m[2] - 1, +m[3], +m[4], +m[5]), now));
  if (path === '/') return send('text/plain', 'space weather stand-in\n');
  res.writeHead(404, { 'Content-Type': 'text/plain' });
  res.end('not found\n');
});
server.listen(PORT, '127.0.0.1');
