#!/bin/sh
# Builds NineBall and opens target/NineBall.jad in MicroEmulator's window.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/emulator.classpath
java -cp "$(cat target/emulator.classpath)" org.microemu.app.Main target/NineBall.jad
