#!/usr/bin/env bash
# Android part of the Maven build: puts the classes of the support AARs on the class paths and makes
# R.java and the resources apk with Debian's aapt. Args: target dir, generated sources dir.
set -euo pipefail
target=$1; gen=$2
cd "$(dirname "$0")/.."
ex=$target/aar/exploded
unpack() { # $1 = aar folder (main|test), $2 = classes dir
    [ -f "$2/.aar-stamp" ] && return 0
    mkdir -p "$2"
    for aar in "$target/aar/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$ex/$(basename "$aar" .aar)
        [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
    done
    touch "$2/.aar-stamp"
}
unpack main "$target/classes"
unpack test "$target/test-classes"

apk=$target/resources.ap_
if [ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk")" ]; then
    exit 0
fi
res=(-S src/main/res); pkgs=()
for aar in "$target/aar/main"/*.aar; do
    d=$ex/$(basename "$aar" .aar)
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$apk" -J "$gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
