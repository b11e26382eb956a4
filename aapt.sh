#!/bin/sh
# Makes R (app, com.galvemex.library, support libraries) and target/resources.ap_ with Debian's aapt,
# puts the AARs' classes on the class paths and tells Robolectric where the manifest and resources are.
set -e
T=target
mkdir -p $T/exploded $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"
PKGS="com.galvemex.library"
for aar in $T/aars/*/*.aar; do
  scope=$(basename $(dirname $aar))
  dir=$T/exploded/$scope/$(basename $aar .aar)
  rm -rf $dir && mkdir -p $dir && unzip -qo $aar -d $dir
  if [ -f $dir/classes.jar ]; then
    if [ $scope = test ]; then out=$T/test-classes; else out=$T/classes; fi
    unzip -qo $dir/classes.jar -d $out
  fi
  [ -d $dir/res ] && RES="$RES -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $PKGS \
  -J $T/generated-sources/r -F $T/resources.ap_
# the manifest's own permission is the first commit's Manifest.java: drop aapt's copy of it
rm -f $T/generated-sources/r/com/galvemex/car_treasure_750/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
P
