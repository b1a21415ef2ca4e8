#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and links
# the app's resources with theirs into R.java and resources.ap_ (read by Robolectric).
set -e
out=$1
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'; }
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):mobi.alriro.newsticker:mobi.alriro.cutoutlayout:mobi.alriro.lib.sysutillib
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=mobi.alriro.mycollage
END
