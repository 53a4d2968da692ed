#!/usr/bin/env bash
# Runs Debian's aapt over src/main/res, src/main/assets and the AARs' res/: R.java into
# TARGET/generated-sources/r for the app's package, the R packages that the code imports and that the
# first commit holds no R.java of, and the AARs' packages; the resources into TARGET/resources.ap_;
# and TARGET/generated-test-resources/aapt/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
top=$1 target=$2 framework=$3
aars="$top/aars/target/aar-res"
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/empty" "$target/generated-test-resources/aapt/com/android/tools"
# R packages that the code names, less those whose R.java stands in the first commit.
roots=("$top/src/main/java"); [ -d "$top/stubs" ] && roots+=("$top/stubs")
own=$(grep -rhoE '(^import +[a-z][A-Za-z0-9_.]*\.R;|\b[a-z][A-Za-z0-9_]*(\.[A-Za-z][A-Za-z0-9_]*)+\.R\.[a-z]+\.)' "${roots[@]}" \
  | sed -E 's/^import +//; s/\.R(;|\..*)$//' | sort -u)
# Packages whose files name R without importing one use their own package's R. (grep exits 1, and
# xargs 123, on a batch of files with no match; which batches have none depends on the file order.)
own=$( (echo "$own"; grep -rLE '^import +[a-z][A-Za-z0-9_.]*\.R;' --include='*.java' "${roots[@]}" \
  | { xargs grep -lE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|color|dimen|style|array|anim|attr|xml|raw|bool|integer|styleable|mipmap)\.' || true; } \
  | xargs sed -n 's/^package \([a-z][A-Za-z0-9_.]*\);.*/\1/p') | sort -u)
have=$(cd "$top/src/main/java" && find . -name R.java | sed -E 's|^\./||; s|/R\.java$||; s|/|.|g' | sort -u)
packages=$( (comm -23 <(echo "$own") <(echo "$have"); grep -vxE 'android|androidx\.cardview' "$aars/packages") \
  | grep -vx 'com.evtanix.plat.android' | sort -u | paste -sd: -)
args=()
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")
for d in "$aars"/*/res; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/aapt/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.evtanix.plat.android
EOP
