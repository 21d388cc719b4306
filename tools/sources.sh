#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Lays target/java: a link to each source file
# under src/main/java and stubs/java except those that the pom's <sources.excluded> list names
# (shell patterns relative to those roots, one a line; `*` matches across folders too), and
# target/test-java likewise from src/test/java, so that a test lands with the code it tests.
# kotlinc and javac compile target/java, then target/test-java.
set -euo pipefail -f
T=$1; shift
pats=()
for p in $*; do pats+=("$p"); done
rm -rf "$T/java" "$T/test-java"; mkdir -p "$T/java" "$T/test-java"
for pair in src/main/java:java stubs/java:java src/test/java:test-java; do
  root=${pair%%:*}; out=$T/${pair#*:}
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    for p in "${pats[@]}"; do
      # shellcheck disable=SC2254
      case "$f" in $p) continue 2 ;; esac
    done
    mkdir -p "$out/$(dirname "$f")"
    ln -s "$PWD/$root/$f" "$out/$f"
  done
done
