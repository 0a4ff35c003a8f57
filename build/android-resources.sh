#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin listed
# (target/aars-main.txt, target/aars-all.txt), puts their classes into target/classes (test-only
# AARs into target/test-classes; the folder target is the first argument), links the app's resources with theirs through aapt, writes the
# R classes (the app's and one per library package) and the file that tells Robolectric where
# the resource apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
out="${1:-target}"
framework="${2:-/usr/share/android-framework-res/framework-res.apk}"
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/aars" "$gen" "$out/r-txt"

main=$(tr ':' '\n' < $out/aars-main.txt | grep -E '\.aar$' || true)
all=$(tr ':' '\n' < $out/aars-all.txt | grep -E '\.aar$' || true)

res_args=()
for aar in $all; do
  name=$(basename "$aar" .aar)
  dir=$out/aars/$name
  classes=$out/test-classes
  if grep -qxF "$aar" <<<"$main"; then classes=$out/classes; res_args+=(-S "$dir/res"); fi
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -x "META-INF/*" -d "$classes" >/dev/null 2>&1
      unzip -q -o "$jar" "META-INF/*.kotlin_module" -d "$classes" >/dev/null 2>&1 || true
    done
    mkdir -p "$dir/res"
    python3 build/fix-aar-res.py "$dir/res"
    touch "$dir/.done"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$framework" -J "$gen" --output-text-symbols $out/r-txt -F $out/resources.ap_

# One R per library package: that AAR's own symbols, with the ids of the linked R.txt.
libraries=()
for aar in $main; do
  dir=$out/aars/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  libraries+=("$pkg=$dir/R.txt")
done
python3 build/library-r.py $out/r-txt/R.txt "$gen" "${libraries[@]}"

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.dravatra.speedometer
EOF
