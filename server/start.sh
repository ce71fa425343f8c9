#!/usr/bin/env bash
# Starts the app's Parse server (index.js) on 127.0.0.1:1337 in the background and returns once it
# answers. Installs Debian's PostgreSQL and PostGIS when missing, starts the cluster, creates the
# role and database "planit", and installs parse-server from package-lock.json. Running it again
# leaves a running server as it is. Stop it with: kill "$(cat server/server.pid)"
set -euo pipefail
cd "$(dirname "$0")"

health() { curl -sf -H 'X-Parse-Application-Id: planit' http://127.0.0.1:1337/parse/health >/dev/null; }
if health; then
  echo "Parse server already answers on 127.0.0.1:1337"
  exit 0
fi

# PostgreSQL with PostGIS (the server's geo queries use it), from Debian's packages
pgv() { ls /usr/lib/postgresql 2>/dev/null | sort -n | tail -1; }
if [ -z "$(pgv)" ]; then
  apt-get update
  apt-get install -y postgresql
fi
V=$(pgv)
if [ ! -f "/usr/share/postgresql/$V/extension/postgis.control" ]; then
  apt-get update
  apt-get install -y "postgresql-$V-postgis-3"
fi
if ! pg_lsclusters -h | awk '{print $1, $2}' | grep -qx "$V main"; then
  pg_createcluster "$V" main
fi
if ! pg_lsclusters -h | awk '$1 == "'"$V"'" && $2 == "main" {print $4}' | grep -q online; then
  pg_ctlcluster "$V" main start
fi

psql_pg() { runuser -u postgres -- env PGOPTIONS=--client-min-messages=warning psql -v ON_ERROR_STOP=1 -qtA "$@"; }
if [ -z "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'planit'")" ]; then
  psql_pg -c "CREATE ROLE planit LOGIN PASSWORD 'planit'"
fi
if [ -z "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname = 'planit'")" ]; then
  psql_pg -c "CREATE DATABASE planit OWNER planit"
fi
psql_pg -d planit -c "CREATE EXTENSION IF NOT EXISTS postgis"

if [ ! -d node_modules/parse-server ]; then
  npm ci --no-audit --no-fund
fi
# parse-server's PostgreSQL adapter checks each point of a Polygon, which the SDKs send as
# [latitude, longitude], with its longitude as the latitude, and so refuses a region beyond 90° of
# longitude ("GeoPoint latitude out of bounds"); the point is checked the right way round.
sed -i 's/_validate(parseFloat(point\[1\]), parseFloat(point\[0\]))/_validate(parseFloat(point[0]), parseFloat(point[1]))/' \
  node_modules/parse-server/lib/Adapters/Storage/Postgres/PostgresStorageAdapter.js

nohup node index.js >server.log 2>&1 &
echo $! >server.pid
for _ in $(seq 1 60); do
  if health; then
    echo "Parse server answers on http://127.0.0.1:1337/parse (pid $(cat server.pid), log server/server.log)"
    exit 0
  fi
  if ! kill -0 "$(cat server.pid)" 2>/dev/null; then break; fi
  sleep 1
done
echo "Parse server did not start; server/server.log says:" >&2
tail -n 30 server.log >&2
exit 1
