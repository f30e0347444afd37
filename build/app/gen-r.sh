#!/usr/bin/env bash
# Called by the app's build (exec-maven-plugin, phase generate-sources).
# 1. copies each AAR's res/ and rewrites it for aapt v1 (fix-res.pl); aapt (v1, Debian) compiles app res +
#    those into target/aapt/resources.ap_ and writes R.java for the app package + R.txt; lib-r.pl writes
#    an R class for each AAR package that has resources (same final ids: library classes read their R at run time).
# 2. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
# The app's own R goes to app.core and com.norbelia.total (the packages the code imports it from).
# usage: gen-r.sh <module basedir> <build dir> <framework-res.apk> <aar dir> [<aar dir>...]
set -euo pipefail
base=$1; out=$2; fw=$3; shift 3
gen=$out/generated-sources/r; tres=$out/generated-test-resources/r
rm -rf "$gen" "$tres" "$out/aar-res"; mkdir -p "$gen" "$tres/com/android/tools" "$out/aapt"
resargs=(-S "$base/src/main/res"); pkgs=(); libr=()
aapt dump resources "$fw" 2>/dev/null | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$out/aapt/framework-attrs.txt"
: > "$out/aapt/removed-attrs.tsv"
for d in "$@"; do
  [ -d "$d" ] || { echo "gen-r: no unpacked AARs in $d (build android-deps first)" >&2; exit 1; }
  while IFS= read -r m; do
    a=$(dirname "$m")
    # AARs without resources need no R class
    if [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ]; then
      n=$(( ${#pkgs[@]} + 1 )); fixed=$out/aar-res/$n
      mkdir -p "$fixed"; cp -r "$a/res/." "$fixed/"
      # framework-res.apk is API 29: resources for API 30+ (color-v31 uses android:lStar, system_neutral1_*) cannot link
      find "$fixed" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)$' -exec rm -rf {} +
      perl "$(dirname "$0")/fix-res.pl" "$fixed" "$out/aapt/framework-attrs.txt" "$out/aapt/removed-attrs.tsv"
      resargs+=(-S "$fixed")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
      libr+=("${pkgs[-1]}=$a/R.txt")
    fi
  done < <(find "$d" -name AndroidManifest.xml | sort)
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${resargs[@]}" "${assets[@]}" \
  --custom-package app.core --extra-packages com.norbelia.total \
  -J "$gen" \
  --output-text-symbols "$out/aapt" \
  -F "$out/aapt/resources.ap_"
# R classes of the libraries: only their own symbols (from each AAR's R.txt), final values from aapt's R.txt.
# (aapt --extra-packages would also work but writes the full ~20k-field R into each of the ~55 packages.)
perl "$(dirname "$0")/lib-r.pl" "$out/aapt/R.txt" "$gen" "${libr[@]}"
cat > "$tres/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=app.core
PROPS
echo "gen-r: R for $(( ${#pkgs[@]} + 1 )) packages, $(find "$gen" -name R.java | wc -l) R.java files"
