// Local Parse Server for the app's "watchFaces" and "reportItem" classes, loopback only.
// The watch-face images and .bin files that seed.js writes are served at /files.
const express = require('express');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const pgPort = Number(process.env.PARSE_PG_PORT || 5433);
const filesDir = process.env.PARSE_FILES_DIR || '/tmp/miband-parse/files';
const serverURL = `http://127.0.0.1:${port}/parse`;

async function main() {
  const server = new ParseServer({
    appId: 'mibandfaces-local',
    clientKey: 'local-client-key',
    masterKey: 'local-master-key',
    masterKeyIps: ['127.0.0.1', '::1'],
    databaseURI: `postgres://parse@127.0.0.1:${pgPort}/parse`,
    serverURL,
    allowClientClassCreation: true,
    logLevel: 'warn',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.use('/files', express.static(filesDir));
  app.listen(port, '127.0.0.1', () => console.log(`parse-server on ${serverURL}, files from ${filesDir}`));
}

main().catch((e) => { console.error(e); process.exit(1); });
