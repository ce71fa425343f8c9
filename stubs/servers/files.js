// port 1347: the app's file server for the download manager (HGT elevation tiles, planit_url_hgt_file_download_api_request)
// Stand-in: GET /hgt?fname=N36W122 answers N36W122.hgt.tar.gz, a gzipped tar holding the tile
// N36W122.hgt in the SRTM-3 layout (1201 x 1201 big-endian 16-bit samples). The stand-in has no
// elevation data, so every sample is the SRTM void value -32768. Any other name or path is a 404.
const http = require('http');
const url = require('url');
const zlib = require('zlib');

const SIZE = 1201;

function tarEntry(name, data) {
  const header = Buffer.alloc(512);
  const field = (text, offset, length) => header.write(text, offset, length, 'ascii');
  field(name, 0, 100);
  field('0000644\0', 100, 8);
  field('0000000\0', 108, 8);
  field('0000000\0', 116, 8);
  field(data.length.toString(8).padStart(11, '0') + '\0', 124, 12);
  field(Math.floor(Date.now() / 1000).toString(8).padStart(11, '0') + '\0', 136, 12);
  field('        ', 148, 8);
  field('0', 156, 1);
  field('ustar\0', 257, 6);
  field('00', 263, 2);
  let sum = 0;
  for (const b of header) sum += b;
  field(sum.toString(8).padStart(6, '0') + '\0 ', 148, 8);
  const padding = Buffer.alloc((512 - data.length % 512) % 512);
  return Buffer.concat([header, data, padding, Buffer.alloc(1024)]);
}

function hgtArchive(tile) {
  const samples = Buffer.alloc(SIZE * SIZE * 2);
  for (let i = 0; i < SIZE * SIZE; i++) samples.writeInt16BE(-32768, i * 2);
  return zlib.gzipSync(tarEntry(tile + '.hgt', samples));
}

http.createServer((req, res) => {
  const request = url.parse(req.url, true);
  const tile = String(request.query.fname || '').replace(/\.hgt(\.tar\.gz|\.gz)?$/, '');
  if (request.pathname !== '/hgt' || !/^[NS]\d{2}[EW]\d{3}$/.test(tile)) {
    res.writeHead(404, { 'Content-Type': 'text/plain' });
    res.end('not found');
    return;
  }
  const body = hgtArchive(tile);
  res.writeHead(200, { 'Content-Type': 'application/gzip', 'Content-Length': body.length });
  res.end(body);
}).listen(1347, '127.0.0.1');
