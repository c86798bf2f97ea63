#!/usr/bin/env bash
# Takes in the AARs that maven-dependency-plugin copied to target/aar: their classes join
# target/classes and their res joins the app's; aapt writes R and the resource apk that
# Robolectric loads. stubs/res comes first, so its values win.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S stubs/res -S src/main/res)
packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p target/gen target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$PWD/target/resources.apk" "$PWD/src/main/AndroidManifest.xml" com.albevio.AppLearnToDrawAnimals \
    > target/test-classes/com/android/tools/test_config.properties
