#!/usr/bin/env bash
# Unpacks each AAR in TARGET/aar: its classes.jar into TARGET/classes, its res/ into TARGET/aar-res/NAME/res,
# and writes TARGET/aar-res/packages (the AARs' package names, for aapt's --extra-packages).
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
: > "$target/aar-res/packages"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$target/aar-res/packages"
done
