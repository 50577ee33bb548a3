#!/usr/bin/env bash
# Makes R for the app and its libraries with Debian's aapt, writes the resource package that
# Robolectric loads, and puts the AARs' classes where the compiler and the tests find them.
# Maven runs it in generate-sources, after copy-dependencies has put the AARs in target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/test-aar-classes" \
         "$target/test-classes/com/android/tools"

# unzip exits 11 when an archive holds nothing to extract (support-v4's empty classes.jar).
unz() { unzip -qq -o "$@" || [ $? -eq 11 ]; }

res_args=(-S src/main/res -S stubs/res)
packages=com.mukesh.countrypicker
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unz "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unz "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unz "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

# AARs that only the tests bring (Robolectric's androidx.test), for the test class path.
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    tmp=$(mktemp -d)
    unz "$aar" classes.jar -d "$tmp" && unz "$tmp/classes.jar" -d "$target/test-aar-classes"
    rm -rf "$tmp"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/app.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$target/app.ap_
android_custom_package=com.velnoria.solodriver
PROPS
