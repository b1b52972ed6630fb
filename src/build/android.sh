#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes for kotlinc and the tests, res for aapt), links the
# app's and every library's resources with Debian's aapt 1, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=$PWD/target
rm -rf "$t/aar" "$t/aar-classes" "$t/gen" "$t/test-config"
mkdir -p "$t/gen" "$t/test-config/com/android/tools"
res=() packages=()
for kind in main test; do
  for a in "$t"/aars/$kind/*.aar; do
    n=$(basename "$a" .aar)
    [ $kind = test ] && [ -f "$t/aars/main/$n.aar" ] && continue
    d=$t/aar/$n
    mkdir -p "$d" "$t/aar-classes/$kind"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$t/aar-classes/$kind"; fi
    done
    if [ $kind = main ] && [ -d "$d/res" ]; then
      # aapt 1 reads neither the <id name/> shorthand nor API 31's android:lStar.
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
      res+=(-S "$d/res")
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/gen" -F "$t/resources.ap_"
# The app's own R is src/main/java/fi/evnomex/R.java; res/values/public.xml keeps its ids.
rm -f "$t/gen/fi/evnomex/R.java"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=fi.evnomex
PROPS
