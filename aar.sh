#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that pom.xml copied into target/aar, puts
# their classes on the class path, makes R for the app and each AAR with aapt, and tells
# Robolectric where the manifest and the packed resources are.
set -e
aar=target/aar
res=""
packages=""
mkdir -p target/classes $aar/test-classes target/generated-sources/r
for file in $aar/main/*.aar; do
    dir=$aar/unpacked/$(basename "$file" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$file" -d "$dir"
    # Some AARs hold an empty classes.jar
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes || true
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
for file in $aar/test/*.aar; do
    unzip -q -o -p "$file" classes.jar > $aar/classes.jar
    unzip -q -o $aar/classes.jar -d $aar/test-classes || true
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.galvilia.daily_brief
EOF
