#!/usr/bin/env bash
# Builds the war, unpacks Tomcat 9 under target/, puts the exploded war at webapps/vallaza,
# serves it at / on port 8080 and runs Tomcat in the foreground (Ctrl+C stops it).
set -euo pipefail
cd "$(dirname "$0")"
TOMCAT_VERSION=9.0.98
mvn -q -DskipTests package
CATALINA_HOME="$PWD/target/apache-tomcat-${TOMCAT_VERSION}"
[ -d "$CATALINA_HOME" ] || { rm -rf target/dependency-maven-plugin-markers
	mvn -q dependency:unpack -Dartifact=org.apache.tomcat:tomcat:${TOMCAT_VERSION}:zip -DoutputDirectory=target; }
rm -rf "$CATALINA_HOME"/webapps/*
cp -r target/vallaza "$CATALINA_HOME/webapps/vallaza"
# serve webapps/vallaza at / (and not a second time at /vallaza)
grep -q 'docBase="vallaza"' "$CATALINA_HOME/conf/server.xml" || sed -i \
	-e 's/autoDeploy="true"/autoDeploy="false" deployIgnore="vallaza"/' \
	-e 's#</Host>#<Context path="" docBase="vallaza"/></Host>#' "$CATALINA_HOME/conf/server.xml"
chmod +x "$CATALINA_HOME"/bin/*.sh
export CATALINA_HOME CATALINA_BASE="$CATALINA_HOME"
export CATALINA_OPTS="${CATALINA_OPTS:-} -Dinformia.applicationPort=8080"
exec "$CATALINA_HOME/bin/catalina.sh" run
