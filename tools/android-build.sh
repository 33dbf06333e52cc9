#!/usr/bin/env bash
# Build step for the Android parts Maven cannot handle: unpacks the AARs' classes onto the class paths and
# runs Debian's aapt to make R (app and libraries) and the resource package Robolectric reads.
# Usage: android-build.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
out=$1; framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/aar" "$out/generated-sources/r"
res_args=(); pkgs=()
for aar in "$out"/aars/main/*.aar "$out"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$out/aar/$name"
  dest="$out/classes"
  if [ "$aar" != "$out/aars/main/$name.aar" ]; then
    [ -e "$out/aars/main/$name.aar" ] && continue
    dest="$out/test-classes"
  fi
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$dest" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]
    done
  fi
  [ "$dest" = "$out/classes" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") -J "$out/generated-sources/r" -F "$out/resources.ap_"
