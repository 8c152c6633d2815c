#!/usr/bin/env bash
# Starts the program: builds it, runs stubs/server (the back-ends' replacement) as a process and
# launches WelcomeActivity under Robolectric (the Android host). Commands on standard input drive it
# (see src/test/java/tv/huan/fitness/AppStart.java); without input it prints the start and ends.
set -e
cd "$(dirname "$0")"
mkdir -p target
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test > target/build.log 2>&1 || { cat target/build.log; exit 1; }
CP="target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)"
java -cp "$CP" fitness.stub.StubServer > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 100); do
	grep -q "ready" target/stub-server.log 2>/dev/null && break
	sleep 0.2
done
java -Dstub.external=true -Drobolectric.usePreinstrumentedJars=false -cp "$CP" org.junit.runner.JUnitCore tv.huan.fitness.AppStart 2>target/start.err | sed -u 's/^\.==/==/' | grep --line-buffered -v '^\(JUnit version\|Time:\|OK (\|\.\?$\)'
