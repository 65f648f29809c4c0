#!/usr/bin/env bash
# Runs a command with the local stand-in server (stubs/server.py) up on 127.0.0.1:80.
# Usage: bash stubs/with-server.sh CMD ARGS...   (works from any directory)
# If something already answers on 127.0.0.1:80 it is used and left alone; otherwise the server
# is started here, awaited (at most ~15 s), and stopped by its PID after CMD. Exits with CMD's status.
set -u
[ $# -gt 0 ] || { echo "usage: bash $0 CMD ARGS..." >&2; exit 2; }
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
PID=""
stop() { if [ -n "$PID" ]; then kill "$PID" 2>/dev/null; wait "$PID" 2>/dev/null; PID=""; fi; }
trap stop EXIT
trap 'stop; exit 130' INT
trap 'stop; exit 143' TERM

if ! answers; then
  python3 "$DIR/server.py" --port 80 &
  PID=$!
  for _ in $(seq 150); do
    answers && break
    kill -0 "$PID" 2>/dev/null || { echo "with-server.sh: the stand-in server exited early" >&2; PID=""; exit 1; }
    sleep 0.1
  done
  answers || { echo "with-server.sh: the stand-in server never answered on 127.0.0.1:80" >&2; exit 1; }
fi

"$@"
STATUS=$?
stop
exit "$STATUS"
