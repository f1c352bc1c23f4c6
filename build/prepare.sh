#!/bin/sh
# Before compiling: unpack classes.jar of every .aar on the classpath into target/classes and its res/
# beside it (rewritten for Debian's older aapt, so that the androidx R classes exist), gather the assets (src/main/assets plus the published scripts from the WebJars), run aapt for R.java and the
# resource apk, and write the test_config.properties through which Robolectric finds them.
set -e
res_apk="$1"
rm -rf target/aar-res
mkdir -p target/classes target/aar target/aar-res target/generated-sources/r target/assets target/test-classes/com/android/tools
packages=""; res=""
for aar in $(tr ':' ' ' < target/classpath.txt); do
  case $aar in
    *.aar) rm -f target/aar/classes.jar
           unzip -o -q "$aar" classes.jar -d target/aar 2>/dev/null || continue
           unzip -o -q target/aar/classes.jar -d target/classes -x 'META-INF/*'
           name=$(basename "$aar" .aar)
           if unzip -o -q "$aar" 'res/*' AndroidManifest.xml -d "target/aar-res/$name" 2>/dev/null; then
             packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar-res/$name/AndroidManifest.xml")"
             res="$res -S target/aar-res/$name/res"
           else rm -rf "target/aar-res/$name"; fi ;;
  esac
done
cp -r src/main/assets/. target/assets/
webjars=target/webjars/META-INF/resources/webjars
cp $webjars/jquery/3.3.1/jquery.min.js target/assets/jquery3.3.1.txt
cp $webjars/jquery/2.1.4/jquery.min.js target/assets/jquery2.1.4.txt
# 1.10.2 also where the URL names no version: the oldest here, its API the widest for older game pages
for asset in jquery1350_1 jquery1350 jquery jquery.7195_2 jquery4037_3 jquery4037_4; do
  cp $webjars/jquery/1.10.2/jquery.min.js target/assets/$asset.txt
done
cp $webjars/cryptojs/3.1.2/rollups/aes.js target/assets/aes.txt
# aapt here knows no <id> tag and not the framework attribute lStar, newer than its framework-res
find target/aar-res -name '*.xml' -path '*/values*' | xargs -r sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e '/<attr name="android:lStar" *\/>/d'
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A target/assets -I "$res_apk" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.cy.yyjia.mobilegameh5.sdk28\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/target/assets" \
  > target/test-classes/com/android/tools/test_config.properties
