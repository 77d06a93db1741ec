#!/bin/sh
# Builds NineBall, starts the notify-server stand-in (log: target/notify.log) and opens
# target/NineBall.jad in MicroEmulator's window; the stand-in stops when the window closes.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath
java stubs/NotifyServer.java 8765 >> target/notify.log 2>&1 &
trap "kill $!" EXIT
java -cp "$(cat target/emulator.classpath)" org.microemu.app.Main target/NineBall.jad
