#!/bin/sh
# Before compiling: unpack classes.jar of every .aar on the classpath into target/classes, gather the
# assets (src/main/assets plus the published scripts from the WebJars), run aapt for R.java and the
# resource apk, and write the test_config.properties through which Robolectric finds them.
set -e
res_apk="$1"
mkdir -p target/classes target/aar target/generated-sources/r target/assets target/test-classes/com/android/tools
for a in $(tr ':' ' ' < target/classpath.txt); do
  case $a in
    *.aar) rm -f target/aar/classes.jar
           unzip -o -q "$a" classes.jar -d target/aar 2>/dev/null || continue
           unzip -o -q target/aar/classes.jar -d target/classes -x 'META-INF/*' ;;
  esac
done
cp -r src/main/assets/. target/assets/
w=target/webjars/META-INF/resources/webjars
cp $w/jquery/3.3.1/jquery.min.js target/assets/jquery3.3.1.txt
cp $w/jquery/2.1.4/jquery.min.js target/assets/jquery2.1.4.txt
cp $w/jquery/1.10.2/jquery.min.js target/assets/jquery1350_1.txt
cp $w/cryptojs/3.1.2/rollups/aes.js target/assets/aes.txt
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A target/assets -I "$res_apk" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.cy.yyjia.mobilegameh5.sdk28\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/target/assets" \
  > target/test-classes/com/android/tools/test_config.properties
