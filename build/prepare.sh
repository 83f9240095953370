#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aar: their classes go to <build>/classes (Maven puts
# no AAR on a class path), their resources go with src/main/res through Debian's aapt, which writes
# R for the app and the libraries and the resource table that Robolectric loads.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
  fi
  case "$name" in floatingsearchview-*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.branovel.playnow
PROPS
