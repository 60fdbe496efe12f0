#!/bin/sh
# Replacement for the app's server, for local runs and tests: makes the TLS material of its
# HTTPS (CONNECT) front.
#   make-cert.sh TARGETDIR
# writes TARGETDIR/stub-server.jks (a self-signed RSA key, alias stub-server, password changeit,
# with a SubjectAlternativeName DNS entry for every https host name in the app's sources) and
# TARGETDIR/stub-trust.jks (a trust store holding only that certificate, password changeit), and
# TARGETDIR/stub-server.crt (that certificate in PEM, e.g. for curl --cacert).
# All are deleted and made anew on every run. The server reads -Dstubserver.keystore (default
# target/stub-server.jks); the app's JVM uses -Djavax.net.ssl.trustStore=target/stub-trust.jks.
set -e
if [ $# -ne 1 ]; then
	echo "usage: $0 TARGETDIR" >&2
	exit 2
fi
target=$1
root=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target"
keystore=$target/stub-server.jks
truststore=$target/stub-trust.jks
cert=$target/stub-server.crt
rm -f "$keystore" "$truststore" "$cert"

# the https hosts the app's code uses, plus the three known when this was written
hosts=$( (grep -rhoE 'https://[A-Za-z0-9.-]+' "$root/src/main/java" "$root/stubs/sdk" 2>/dev/null || true) \
	| sed 's#https://##' ; printf '%s\n' passport.sample-site.example portal.api.sample-site.example portal.api.estate.example)
san=$(printf '%s\n' $hosts localhost | sort -u | sed 's/^/dns:/' | paste -sd, -)

keytool -genkeypair -noprompt -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=stub-server, O=local test" -ext "SAN=$san,ip:127.0.0.1" \
	-keystore "$keystore" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -noprompt -rfc -alias stub-server -keystore "$keystore" -storepass changeit -file "$cert" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub-server -file "$cert" \
	-keystore "$truststore" -storetype JKS -storepass changeit >/dev/null 2>&1
echo "made $keystore and $truststore for: $san"
