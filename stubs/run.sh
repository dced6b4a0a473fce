#!/usr/bin/env bash
# Starts the two stand-ins: the web server (serving stubs/site, saves into target/saved) and the
# browser showing the editor applet on the sample page. Build first: mvn -q -DskipTests test-compile
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
CP=target/classes:target/test-classes
java -cp $CP stubs.SaveServer "$PORT" stubs/site target/saved &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 1
java -cp $CP stubs.AppletHost "http://localhost:$PORT/editor.html" \
  image=sample.png annotation=sample.xml save=save width=900 height=640 \
  "@dnd_url=http://localhost:$PORT/sample.png" "$@"
