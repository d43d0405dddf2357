#!/bin/bash
# The start (README "Start"): builds, then runs the app on the device console, which reads this script's input.
# The build runs with no input: Maven's exec steps would otherwise swallow the console's commands.
set -e
cd "$(dirname "$0")/.."
mvn -q test-compile "$@" </dev/null
exec mvn -q exec:java@start "$@"
