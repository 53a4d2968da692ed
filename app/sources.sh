#!/usr/bin/env bash
# Lays out TARGET/sources, the app's source folder: a link to each Java and Kotlin source of src/main/java,
# stubs/ and the generated R, less those that app/pom.xml leaves out by name (<exclude>). The Kotlin
# compiler takes whole folders and knows no excludes; javac gets the same list as compiler excludes.
set -euo pipefail
top=$1 target=$2
out="$target/sources"
rm -rf "$out" && mkdir -p "$out"
sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' "$top/app/pom.xml" | sort -u > "$target/excluded.txt"
for root in "$top/src/main/java" "$top/stubs" "$target/generated-sources/r"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort | comm -23 - "$target/excluded.txt") |
  while read -r f; do
    mkdir -p "$out/$(dirname "$f")" && ln -sf "$root/$f" "$out/$f"
  done
done
