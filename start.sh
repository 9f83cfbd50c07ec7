#!/bin/bash
# Starts the Knowledge Base Server stand-in on loopback with a copy of the sample knowledge base
# (stubs/kb) that holds the user who runs this, then Eclipse with the plug-ins, with ELVILIX_SERVER
# pointing at the server. The server stops when Eclipse closes.
set -e
cd "$(dirname "$0")"
PORT=${KBS_PORT:-58080}
RUN=app/target/run
mvn -q -DskipTests compile dependency:build-classpath -pl app -am -Dmdep.outputFile="$PWD/app/target/classpath.txt"
if [ ! -d "$RUN/kb" ]; then
	mkdir -p "$RUN"
	cp -r stubs/kb "$RUN/kb"
fi
ME=$(id -un | tr 'A-Z' 'a-z')
if [ ! -f "$RUN/kb/users/$ME.xml" ]; then
	printf '<User><Name>%s</Name><Groups>Developers</Groups></User>\n' "$ME" > "$RUN/kb/users/$ME.xml"
fi
java -cp stubs/target/classes com.elvilix.kbserver.KBServer "$PORT" "$RUN/kb" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
ELVILIX_SERVER="http://127.0.0.1:$PORT/elvilix" ELVILIX_HOME="$PWD/stubs" \
	java -cp "app/target/classes:$(cat app/target/classpath.txt)" com.elvilix.app.Main "$RUN/eclipse"
