#!/usr/bin/env bash
# Links the app's resources with Debian's aapt into one resource apk for Robolectric, and writes
# every R class: the app's (com.alnoria), the other packages that the code imports R from, and
# each unpacked AAR's own (an AAR's classes.jar leaves its R out).
#   aapt.sh <project root> <unpacked AARs> <R source dir> <resource apk> <test_config.properties>
set -euo pipefail
root=$1; aars=$2; gen=$3; apk=$4; config=$5
pkgs="com.tencent.liteav.demo.superplayer:com.netease.nim.uikit:com.netease.nim.avchatkit:com.garrano.lib.base:com.telvimex.module.base:com.telvimex.module.media:com.telvimex.module.pick"
res=()
for d in "$aars"/*/; do
  case "$d" in */monitor/) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p "$gen" "$(dirname "$config")"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -A "$root/src/main/assets" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F "$apk"
printf 'android_resource_apk=%s\nandroid_custom_package=com.alnoria\n' "$apk" > "$config"
