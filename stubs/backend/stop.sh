#!/usr/bin/env bash
# Stops the backend stand-in (Backend.java, standing in for the app's backend servers) that
# start.sh started, by the process id it wrote to target/backend/backend.pid.
cd "$(dirname "$0")/../.."
PID_FILE=target/backend/backend.pid
if [ ! -f "$PID_FILE" ]; then
	echo "Backend stand-in not running (no $PID_FILE)"
	exit 0
fi
PID=$(cat "$PID_FILE")
if kill "$PID" 2>/dev/null; then
	for _ in $(seq 1 20); do
		kill -0 "$PID" 2>/dev/null || break
		sleep 0.25
	done
fi
rm -f "$PID_FILE"
echo "Backend stand-in stopped"
