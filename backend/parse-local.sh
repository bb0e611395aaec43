#!/usr/bin/env bash
# Local Parse Server 7 (backend/server.js) + PostgreSQL on 127.0.0.1 only, seeded with sample
# watch faces (backend/seed.js). Idempotent: a second run reuses what is installed and running,
# and reseeds. Usage: backend/parse-local.sh [start|stop]
set -euo pipefail
DIR=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
export PARSE_BASE=${PARSE_BASE:-/tmp/miband-parse}   # every parent dir must be traversable by user postgres
export PARSE_PG_PORT=${PARSE_PG_PORT:-5433}
export PARSE_PORT=${PARSE_PORT:-1337}
export PARSE_FILES_DIR=$PARSE_BASE/files
BASE=$PARSE_BASE URL="http://127.0.0.1:$PARSE_PORT/parse"
PGDATA=$BASE/pgdata PIDF=$BASE/parse.pid
log() { echo "[parse-local] $*"; }
step() { local t0=$EPOCHREALTIME; "$@"; awk -v n="$1" -v a="$t0" -v b="$EPOCHREALTIME" 'BEGIN{printf "[parse-local] %-11s %5.1f s\n", n, b-a}'; }
pg() { (cd / && runuser -u postgres -- "$PGBIN/$1" "${@:2}"); }
pg_up() { [ -f "$PGDATA/PG_VERSION" ] && pg pg_ctl -D "$PGDATA" status >/dev/null 2>&1; }
parse_up() { [ -f "$PIDF" ] && grep -qs "$DIR/server.js" "/proc/$(cat "$PIDF")/cmdline"; }
find_pgbin() { PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1); }

pg_install() {
  find_pgbin; [ -x "${PGBIN:-}/initdb" ] && return
  export DEBIAN_FRONTEND=noninteractive   # apt-get update only when the lists lack postgresql
  apt-get install -y -qq postgresql >/dev/null 2>&1 || { apt-get update -qq; apt-get install -y -qq postgresql >/dev/null; }
  find_pgbin
}
pg_start() {
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$BASE"; install -d -o postgres -g postgres -m 700 "$PGDATA"
    runuser -u postgres -- test -w "$PGDATA" || { log "user postgres cannot reach $PGDATA"; exit 1; }
    pg initdb -D "$PGDATA" -U parse --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null
    printf "listen_addresses='127.0.0.1'\nport=$PARSE_PG_PORT\nunix_socket_directories=''\n" >>"$PGDATA/postgresql.conf"
  fi
  if pg_up; then log "postgres reused, pid $(head -1 "$PGDATA/postmaster.pid")"; return; fi
  pg pg_ctl -D "$PGDATA" -l "$PGDATA/server.log" -w start >/dev/null || { tail -5 "$PGDATA/server.log"; exit 1; }
  pg psql -h 127.0.0.1 -p "$PARSE_PG_PORT" -U parse -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname='parse'" | grep -q 1 ||
    pg createdb -h 127.0.0.1 -p "$PARSE_PG_PORT" -U parse parse
  log "postgres started, pid $(head -1 "$PGDATA/postmaster.pid")"
}
npm_install() {   # npm ci when node_modules is missing or older than the lock file
  [ "$DIR/node_modules/.package-lock.json" -nt "$DIR/package-lock.json" ] && return
  (cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error)
}
parse_start() {
  local what=reused
  if ! parse_up; then
    curl -sf "$URL/health" >/dev/null && { log "another server already answers on $URL"; exit 1; }
    mkdir -p "$PARSE_FILES_DIR"
    cd "$BASE"   # parse-server writes ./logs; '&' on a simple command, so that $! is node's own pid
    setsid nohup node "$DIR/server.js" >"$BASE/parse.log" 2>&1 </dev/null &
    echo $! >"$PIDF"; cd - >/dev/null; what=started
  fi
  for _ in $(seq 1 300); do   # up to 60 s
    curl -sf "$URL/health" >/dev/null && { log "parse-server $what, pid $(cat "$PIDF"), $URL"; return; }
    kill -0 "$(cat "$PIDF")" 2>/dev/null || break; sleep 0.2
  done
  log "parse-server is not healthy; end of $BASE/parse.log:" >&2; tail -20 "$BASE/parse.log" >&2; exit 1
}
seed() { node "$DIR/seed.js" | sed 's/^/[parse-local] /'; }
stop() {
  if parse_up; then
    local pid; pid=$(cat "$PIDF"); kill "$pid"
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
    log "stopped parse-server pid $pid"
  fi
  rm -f "$PIDF"; find_pgbin
  if pg_up; then pg pg_ctl -D "$PGDATA" -w -m fast stop >/dev/null; log "stopped postgres"; fi
}

case "${1:-start}" in
  start) step pg_install; step pg_start; step npm_install; step parse_start; step seed ;;
  stop) stop ;;
  *) echo "usage: $0 [start|stop]" >&2; exit 2 ;;
esac
