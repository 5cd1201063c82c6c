#!/usr/bin/env bash
# Starts the app under Robolectric as its host (standin.Launcher) against the server stand-in, and takes the
# user's actions from standard input, one a line (README, "Start"). Builds first.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" standin.Launcher
