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
  // The landmark and camera location classes as the app reads them. PostgreSQL, unlike the
  // production store, fails a query on a column no row has written yet (a new landmark is first
  // looked up by adjusted_lat/adjusted_lng, which only curated rows carry), so their fields are
  // declared up front; classes not named here keep being made by their first save.
  schema: {
    definitions: [
      // The app reads "admin" on its users (approval, batch actions, sales import); a client may
      // not add a column to _User, so a new database gets it here. Permissions are _User's own.
      {
        className: '_User',
        classLevelPermissions: Object.fromEntries(
          ['find', 'count', 'get', 'create', 'update', 'delete'].map((op) => [op, { '*': true }])),
        fields: { admin: { type: 'Boolean' } },
      },
    ].concat(['Landmark', 'CameraLocation'].map((className) => ({
      className,
      // Open to every client, as the classes the app makes by saving are
      classLevelPermissions: Object.fromEntries(
        ['find', 'count', 'get', 'create', 'update', 'delete', 'addField'].map((op) => [op, { '*': true }])),
      fields: {
        name: { type: 'String' },
        alternative_names: { type: 'String' },
        description: { type: 'String' },
        location: { type: 'GeoPoint' },
        adjusted_lat: { type: 'Number' },
        adjusted_lng: { type: 'Number' },
        height: { type: 'Number' },
        elevation: { type: 'Number' },
        popularity: { type: 'Number' },
        popularity_ratio: { type: 'Number' },
        adjusted_popularity: { type: 'Number' },
        favorite: { type: 'Number' },
        deactivate_requests: { type: 'Number' },
        active: { type: 'Boolean' },
        delete: { type: 'Boolean' },
        submitter: { type: 'Pointer', targetClass: '_User' },
        default: { type: 'Pointer', targetClass: className },
        ...(className === 'Landmark'
          ? { notes: { type: 'String' } }
          : { region: { type: 'Polygon' }, landmark: { type: 'Pointer', targetClass: 'Landmark' } }),
      },
    }))),
  },
  enforcePrivateUsers: false,
  logsFolder: path.join(__dirname, 'logs'),
  logLevel: 'warn',
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
