#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
# Maven cannot put an .aar on a class path: this unpacks every .aar that the dependency
# plugin copied to <target>/aars, puts each one's classes into <target>/classes, and runs
# aapt over the app's resources and the libraries' ones. That makes the R classes
# (com.fenlara.bearsports.R and every library package's), the resources apk, and
# com/android/tools/test_config.properties, which Robolectric reads to find the app.
set -euo pipefail
root=$(pwd)
out=$(realpath -m "${1:-target}")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/aapt" "$out/test-classes/com/android/tools"

res_args=()
packages=()
while read -r aar; do
  rel=${aar#"$out/aars/"}
  dir="$out/aar/${rel%.aar}"
  if [ ! -f "$dir/.unpacked" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$lib" ]; then (cd "$out/classes" && jar xf "$lib"); fi
    done
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$out/aars" -name '*.aar' | sort)
rm -rf "$out/classes/META-INF"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
rm -rf "$out/generated-sources/aapt"
mkdir -p "$out/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/aapt" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.fenlara.bearsports
PROPS
