#!/usr/bin/env bash
# Runs a command with the stand-in servers of stubs/server.py up on 127.0.0.1:80 (http) and :443
# (https), then stops them. The https certificate is self-signed, made here at each start for the
# hostnames of stubs/hosts, and trusted by the JVM through stubs/.run/truststore.p12.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run="$here/.run"
rm -rf "$run" && mkdir -p "$run"
openssl req -x509 -newkey rsa:2048 -nodes -days 7 -subj /CN=localhost \
	-addext "subjectAltName=DNS:localhost,DNS:www.pay2all.in,DNS:www.nixinfo.in,DNS:joloapi.com" \
	-keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$run/cert.pem" -keystore "$run/truststore.p12" \
	-storetype PKCS12 -storepass changeit >/dev/null 2>&1
python3 "$here/server.py" "$here/data.json" "$run" &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then break; fi
	sleep 0.1
done
"$@"
