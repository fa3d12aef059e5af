#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts each AAR's classes into target/classes, compiles
# the app's and the AARs' res with Debian's aapt2, links them into R sources and target/resources.ap_,
# and writes the test_config.properties through which Robolectric loads them.
# Usage: resources.sh <target dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aapt
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/aar" "$work/flat" "$target/classes" "$target/generated-sources/r"

packages=()
libs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    libs+=("$work/flat/$name.zip")
    # androidx.cardview keeps the R class of the first commit (src/main/java/androidx/cardview)
    [ "$package" = androidx.cardview ] || packages+=("$package")
  fi
done

aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$target/generated-sources/r" --auto-add-overlay --extra-packages "$extra" \
  --stable-ids "$base/build/stable-ids.txt" -A "$base/src/main/assets" \
  "${libs[@]}" -R "$work/flat/app.zip" -o "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gallenex.mymohid
EOF
