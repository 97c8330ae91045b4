#!/usr/bin/env bash
# Builds the war, unpacks Tomcat 9 under target/, puts the exploded war at webapps/vallaza,
# serves it at / on port 8080 and runs Tomcat in the foreground (Ctrl+C stops it).
set -euo pipefail
cd "$(dirname "$0")"
TOMCAT_VERSION=9.0.98
mvn -q -DskipTests package
mvn -q dependency:unpack -Dartifact=org.apache.tomcat:tomcat:${TOMCAT_VERSION}:zip -DoutputDirectory=target
CATALINA_HOME="$PWD/target/apache-tomcat-${TOMCAT_VERSION}"
rm -rf "$CATALINA_HOME/webapps/vallaza" "$CATALINA_HOME/webapps/ROOT"
cp -r target/vallaza "$CATALINA_HOME/webapps/vallaza"
mkdir -p "$CATALINA_HOME/conf/Catalina/localhost"
echo "<Context docBase=\"$CATALINA_HOME/webapps/vallaza\"/>" > "$CATALINA_HOME/conf/Catalina/localhost/ROOT.xml"
# the exploded war is served at / through ROOT.xml, not a second time at /vallaza
sed -i 's/autoDeploy="true"/autoDeploy="false" deployIgnore="vallaza"/' "$CATALINA_HOME/conf/server.xml"
chmod +x "$CATALINA_HOME"/bin/*.sh
export CATALINA_HOME CATALINA_BASE="$CATALINA_HOME"
export CATALINA_OPTS="${CATALINA_OPTS:-} -Dinformia.applicationPort=8080"
exec "$CATALINA_HOME/bin/catalina.sh" run
