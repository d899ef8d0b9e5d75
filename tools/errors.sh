#!/usr/bin/env bash
# Whole-tree error listing: compiles every file of src/main/java and stubs/, the pom's
# not-yet-built list ignored, and prints javac's errors grouped and counted by file (no cap).
# Usage: tools/errors.sh [-v]   (-v also prints each error line)
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/app.ap_ ] || mvn -B -q generate-sources >/dev/null
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
out=$(mktemp -d); log=$(mktemp)
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null > "$out/files"
javac -d "$out" -cp "target/classes:$(cat target/classpath.txt)" -sourcepath "" -encoding UTF-8 \
  --release 17 -nowarn -Xmaxerrs 1000000 -proc:none -XDshould-stop.ifError=FLOW @"$out/files" > "$log" 2>&1
[ "${1:-}" = -v ] && grep -E '^[^ ].*\.java:[0-9]+: error' "$log"
echo "errors by file:"
grep -oE '^[^ ].*\.java:[0-9]+: error' "$log" | sed -E 's/:[0-9]+: error$//' | sort | uniq -c | sort -rn
echo "total: $(grep -cE '\.java:[0-9]+: error' "$log") errors in $(grep -oE '^[^ ].*\.java:[0-9]+: error' "$log" | sed -E 's/:[0-9]+: error$//' | sort -u | wc -l) files"
rm -rf "$out" "$log"
