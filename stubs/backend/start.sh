#!/usr/bin/env bash
# Starts the backend stand-in (Backend.java, standing in for the app's backend servers) in the
# background, unless it already answers. Makes its TLS certificate first if missing:
# target/backend/keystore.p12 for the server and target/backend/truststore.p12 (PKCS12, password
# changeit) for the JVM that runs the app. Log: target/backend/backend.log. Safe to run twice.
set -e
cd "$(dirname "$0")/../.."
DIR=target/backend
HTTP_PORT=${BACKEND_HTTP_PORT:-80}
HTTPS_PORT=${BACKEND_HTTPS_PORT:-443}
mkdir -p "$DIR"

answers() {
	(exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

if answers "$HTTP_PORT" && answers "$HTTPS_PORT"; then
	# Already running; if target/ was cleaned since, trust the certificate it serves.
	if [ ! -f "$DIR/truststore.p12" ]; then
		keytool -printcert -rfc -sslserver "127.0.0.1:$HTTPS_PORT" > "$DIR/backend.pem"
		keytool -importcert -noprompt -alias backend -file "$DIR/backend.pem" \
			-keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass changeit > /dev/null
	fi
	echo "Backend stand-in already running"
	exit 0
fi

if [ ! -f "$DIR/keystore.p12" ] || [ ! -f "$DIR/truststore.p12" ]; then
	rm -f "$DIR/keystore.p12" "$DIR/truststore.p12" "$DIR/backend.pem"
	keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=backend.example" \
		-ext SAN=dns:backend.example,dns:tours.example,dns:server.example,dns:travelguide.example \
		-keystore "$DIR/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
	keytool -exportcert -rfc -alias backend -keystore "$DIR/keystore.p12" -storepass changeit \
		-file "$DIR/backend.pem"
	keytool -importcert -noprompt -alias backend -file "$DIR/backend.pem" \
		-keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass changeit > /dev/null
fi

rm -f "$DIR/backend.pid"
nohup java -Djava.awt.headless=true -Dbackend.http.port="$HTTP_PORT" -Dbackend.https.port="$HTTPS_PORT" \
	stubs/backend/Backend.java stubs/backend/data.json "$DIR/keystore.p12" "$DIR/backend.pid" \
	< /dev/null > "$DIR/backend.log" 2>&1 &
PID=$!

for _ in $(seq 1 60); do
	kill -0 "$PID" 2>/dev/null || break
	if [ -f "$DIR/backend.pid" ] && answers "$HTTP_PORT" && answers "$HTTPS_PORT"; then
		echo "Backend stand-in started (log: $DIR/backend.log)"
		exit 0
	fi
	sleep 0.5
done
echo "Backend stand-in did not start, see $DIR/backend.log" >&2
exit 1
