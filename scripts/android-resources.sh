#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes where javac and the tests find them, and runs Debian's aapt over the app's resources and
# theirs. It makes target/generated-sources/r (R.java of the app and of each library with
# resources), target/resources.ap_ (the resource package) and the test config that points
# Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: aar file, $2: where its classes go
    local dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$OLDPWD/$1")
    if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$OLDPWD/$dir/classes.jar"); fi
    echo "$dir"
}

res=() packages=()
for aar in $target/aar/main/*.aar; do
    dir=$(unpack "$aar" $target/classes)
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
    fi
done
for aar in $target/aar/test/*.aar; do unpack "$aar" $target/test-classes > /dev/null; done

rm -rf $target/generated-sources/r && mkdir -p $target/generated-sources/r
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I $framework --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $target/generated-sources/r -F $target/resources.ap_

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname $config)"
cat > $config <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.milevan.medex.doctor
PROPS
