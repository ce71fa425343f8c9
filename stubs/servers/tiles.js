// port 1346: map tile servers (Google hybrid and the other XYZ tile layers)
// Answers any request whose parameters (x=..&y=..&z=..) or path (/z/x/y[.png]) name a tile with a
// 256x256 PNG drawn for that tile: a fill whose colour comes from x, y and z, with a darker
// one-pixel border, so neighbouring tiles and zoom levels differ. A tile outside its zoom
// (x or y not below 2^z) or a request naming none gets 404.
const http = require('http');
const url = require('url');
const zlib = require('zlib');

const SIZE = 256;

const CRC_TABLE = new Int32Array(256).map((_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c;
});

function crc32(buf) {
  let c = -1;
  for (const b of buf) c = CRC_TABLE[(c ^ b) & 0xff] ^ (c >>> 8);
  return (c ^ -1) >>> 0;
}

function chunk(type, data) {
  const length = Buffer.alloc(4);
  length.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(body));
  return Buffer.concat([length, body, crc]);
}

// The fill colour of a tile.
function tileColor(x, y, z) {
  return [(x * 67 + z * 31) % 256, (y * 89 + z * 17) % 256, (z * 11 + 40) % 256];
}

function drawTile(x, y, z) {
  const [r, g, b] = tileColor(x, y, z);
  const raw = Buffer.alloc((SIZE * 3 + 1) * SIZE);
  for (let row = 0; row < SIZE; row++) {
    const start = row * (SIZE * 3 + 1);
    raw[start] = 0; // filter: none
    for (let col = 0; col < SIZE; col++) {
      const edge = row === 0 || col === 0 || row === SIZE - 1 || col === SIZE - 1;
      const p = start + 1 + col * 3;
      raw[p] = edge ? r >> 1 : r;
      raw[p + 1] = edge ? g >> 1 : g;
      raw[p + 2] = edge ? b >> 1 : b;
    }
  }
  const header = Buffer.alloc(13);
  header.writeUInt32BE(SIZE, 0);
  header.writeUInt32BE(SIZE, 4);
  header[8] = 8; // bit depth
  header[9] = 2; // colour type: RGB
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(raw)),
    chunk('IEND', Buffer.alloc(0)),
  ]);
}

// {x, y, z} from parameters x=..&y=..&z=.. (after "?" or, as Google writes them, in the path),
// else from a path ending in /z/x/y or /z/x/y.png; null when neither.
function tileOf(request) {
  const { pathname } = url.parse(request.url);
  const param = (name) => (new RegExp('[/?&]' + name + '=(\\d+)').exec(request.url) || [])[1];
  if (param('x') !== undefined && param('y') !== undefined && param('z') !== undefined) {
    return { x: Number(param('x')), y: Number(param('y')), z: Number(param('z')) };
  }
  const m = /\/(\d+)\/(\d+)\/(\d+)(\.\w+)?$/.exec(pathname);
  return m ? { z: Number(m[1]), x: Number(m[2]), y: Number(m[3]) } : null;
}

http.createServer((request, response) => {
  const tile = tileOf(request);
  const ok = tile && [tile.x, tile.y, tile.z].every(Number.isInteger) && tile.z >= 0 && tile.z <= 30 &&
    tile.x >= 0 && tile.y >= 0 && tile.x < 2 ** tile.z && tile.y < 2 ** tile.z;
  if (!ok) {
    response.writeHead(404, { 'Content-Type': 'text/plain' });
    response.end('no such tile\n');
    return;
  }
  const png = drawTile(tile.x, tile.y, tile.z);
  response.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': png.length });
  response.end(png);
}).listen(1346, '127.0.0.1');
