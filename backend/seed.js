// Reseeds the local Parse Server (server.js): empties watchFaces and reportItem, makes sure the
// reportItem schema exists, writes the served files and creates the sample faces oldest first.
const fs = require('fs');
const path = require('path');

const port = Number(process.env.PARSE_PORT || 1337);
const filesDir = process.env.PARSE_FILES_DIR || '/tmp/miband-parse/files';
const api = `http://127.0.0.1:${port}/parse`;
const files = `http://127.0.0.1:${port}/files`;
const headers = {
  'X-Parse-Application-Id': 'mibandfaces-local',
  'X-Parse-Master-Key': 'local-master-key',
  'Content-Type': 'application/json',
};

// [title, author, language, type, category, downloads, specification, timeformat, background, gif RGB]
const faces = [
  ['Lost Face', 'Lena Moreau', 'French', 'Analog', 'animals', 3, 'Time,Date', '12h', 'white', [0xc0, 0x40, 0x40]],
  ['Broken Face', 'Test Author', 'Spanish', 'Digital', 'others', 5, 'Time,Steps', '24h', 'grey', [0x80, 0x80, 0x80]],
  ['Forest Hands', 'Ivan (Petrov)', 'Russian', 'Analog', 'nature', 45, 'Time,Pulse,Weather', '12h', 'green', [0x20, 0x90, 0x30]],
  ['Multi Sport', 'AnaXLee', 'Multilingual', 'Digital', 'sports', 300, 'Time,Distance,Calorie,PAI,Day,Alarm', '24h', 'blue', [0x20, 0x50, 0xd0]],
  ['Neon Digits', 'Ana.Lee', 'English', 'Digital', 'big numbers', 120, 'Time,Date,Steps,Battery', '24h', 'black', [0xe0, 0x20, 0xe0]],
];

async function call(method, route, body) {
  const res = await fetch(api + route, { method, headers, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

// A 1x1 GIF of one colour: header, 2-colour table, one image block, trailer.
function gif([r, g, b]) {
  return Buffer.from([0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80, 0, 0, r, g, b, 0, 0, 0,
    0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b]);
}

// Deterministic pseudo-random bytes (xorshift32), optionally after a prefix.
function bytes(size, seed, prefix = '') {
  const buf = Buffer.alloc(size);
  let x = seed;
  for (let i = 0; i < size; i++) {
    x ^= x << 13; x ^= x >>> 17; x ^= x << 5;
    buf[i] = x & 0xff;
  }
  buf.write(prefix, 0, 'ascii');
  return buf;
}

async function main() {
  for (const cls of ['watchFaces', 'reportItem']) {
    const { results } = await call('GET', `/classes/${cls}?limit=10000&keys=objectId`);
    for (const { objectId } of results) await call('DELETE', `/classes/${cls}/${objectId}`);
    console.log(`deleted ${results.length} ${cls}`);
  }
  const fields = { title: { type: 'String' }, appName: { type: 'String' }, reportsCount: { type: 'Number' } };
  const schema = (await call('GET', '/schemas')).results.find((s) => s.className === 'reportItem');
  if (!schema) await call('POST', '/schemas/reportItem', { className: 'reportItem', fields });
  else {
    const missing = Object.fromEntries(Object.entries(fields).filter(([k]) => !schema.fields[k]));
    if (Object.keys(missing).length) await call('PUT', '/schemas/reportItem', { className: 'reportItem', fields: missing });
  }
  console.log('schema reportItem ready');

  fs.mkdirSync(filesDir, { recursive: true });
  for (const [i, [title, author, language, type, category, downloads, specification, timeformat, background, rgb]]
    of faces.entries()) {
    const slug = title.toLowerCase().replace(/ /g, '-');
    fs.writeFileSync(path.join(filesDir, `${slug}.gif`), gif(rgb));
    const bin = path.join(filesDir, `${slug}.bin`);
    if (title === 'Lost Face') fs.rmSync(bin, { force: true });           // url answers 404
    else if (title === 'Broken Face') fs.writeFileSync(bin, bytes(600, i + 1, 'NODIAL')); // not a watch face
    else fs.writeFileSync(bin, bytes(1234, i + 1, 'HMDIAL'));
    await call('POST', '/classes/watchFaces', {
      title, author, language, type, category, downloads, specification, timeformat, background,
      image: `${files}/${slug}.gif`, url: `${files}/${slug}.bin`,
    });
    await new Promise((ok) => setTimeout(ok, 5));   // distinct createdAt, oldest first
  }
  console.log(`created ${faces.length} watchFaces, files in ${filesDir}`);
}

main().catch((e) => { console.error(e.message); process.exit(1); });
