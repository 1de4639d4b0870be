#!/bin/sh
# Remakes the stand-in backend's TLS stores: server.p12 (key + self-signed certificate)
# and trust.p12 (that certificate only), both PKCS12 with password "stubpass".
set -e
cd "$(dirname "$0")"
rm -f server.p12 trust.p12 server.cer
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=localhost, O=Backend stand-in" \
  -ext SAN=dns:localhost,dns:shop-backend.example,dns:shop.example,dns:sales-portal.example,dns:sales-backend.example,dns:orders.example,dns:api.example,dns:sales-api.example \
  -keystore server.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass
keytool -exportcert -alias stub -keystore server.p12 -storetype PKCS12 -storepass stubpass -file server.cer
keytool -importcert -noprompt -alias stub -file server.cer -keystore trust.p12 -storetype PKCS12 -storepass stubpass
rm -f server.cer
