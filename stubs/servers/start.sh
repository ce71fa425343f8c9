#!/usr/bin/env bash
# Starts every stand-in web service in this folder (each *.js, a plain Node.js http server on
# 127.0.0.1 at the port its first line names) in the background and returns once each answers.
# A server that already answers is left as it is. Stop them with: kill $(cat stubs/servers/*.pid)
set -euo pipefail
cd "$(dirname "$0")"
for js in *.js; do
  [ -e "$js" ] || continue
  port=$(head -1 "$js" | grep -o 'port [0-9]*' | grep -o '[0-9]*')
  if curl -s -o /dev/null "http://127.0.0.1:$port/"; then continue; fi
  nohup node "$js" >"${js%.js}.log" 2>&1 &
  echo $! >"${js%.js}.pid"
  for _ in $(seq 50); do
    curl -s -o /dev/null "http://127.0.0.1:$port/" && break
    sleep 0.2
  done
done
