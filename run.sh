#!/usr/bin/env bash
# Starts the stand-ins (content server, with the SMS radio and the audio hardware on the class path)
# and opens Form.vnKara in MicroEmulator's phone window; under Xvfb when there is no display.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8500}
command -v mvn >/dev/null || { apt-get update -qq && apt-get install -y -qq maven; }
mvn -q -DskipTests compile dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/lib
CP="target/classes:$(ls target/lib/*.jar | tr '\n' ':')"
if [ -z "$DISPLAY" ]; then
	command -v Xvfb >/dev/null || { apt-get update -qq && apt-get install -y -qq xvfb; }
	Xvfb :99 -screen 0 800x600x24 >/dev/null 2>&1 &
	XVFB=$!
	export DISPLAY=:99
	sleep 1
fi
java -cp "$CP" server.ContentServer "$PORT" &
SERVER=$!
trap 'kill $SERVER ${XVFB:-} 2>/dev/null' EXIT
sleep 1
# The microphone: a room song WAV from the content stand-in.
MIC=target/microphone.wav
curl -s -o "$MIC" "http://127.0.0.1:$PORT/room/101.wav" || true
java -Dfile.encoding=ISO-8859-1 -Dvnkara.server="http://127.0.0.1:$PORT/webservice.aspx" \
	-Dvnkara.microphone="$MIC" -Dsupports.mixing=true -Dsupports.audio.capture=true -Dsupports.recording=true \
	-cp "$CP" org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem "$@" Form.vnKara
