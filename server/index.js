// The app's Parse server: parse-server (npm registry) on PostgreSQL, serving the classes the app
// reads and writes (_User, _Session, UserData, Sale, Purchase, Landmark, CameraLocation, ...) on
// http://127.0.0.1:1337/parse, the URL of the app's parse_server_url string. start.sh prepares the
// database and starts it.
const crypto = require('crypto');
const path = require('path');
const { ParseServer } = require('parse-server');

const port = Number(process.env.PORT || 1337);
const mountPath = '/parse';

ParseServer.startApp({
  appId: process.env.PARSE_APP_ID || 'planit',
  // The app never sends the master key; each start makes its own.
  masterKey: process.env.PARSE_MASTER_KEY || crypto.randomBytes(24).toString('hex'),
  maintenanceKey: crypto.randomBytes(24).toString('hex'),
  databaseURI: process.env.DATABASE_URI || 'postgres://planit:planit@127.0.0.1:5432/planit',
  host: '127.0.0.1',
  port,
  mountPath,
  serverURL: `http://127.0.0.1:${port}${mountPath}`,
  // The app creates its classes by saving their first rows, and reads other users (the submitters
  // of landmarks and camera locations, user look-ups).
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  logsFolder: path.join(__dirname, 'logs'),
  logLevel: 'warn',
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
