#!/bin/sh
# Runs Debian's aapt over the app's resources and those of the unpacked AARs (../libs/target/aar):
# R.java for com.nordelor.clean and for each library package, and the resource APK that Robolectric
# reads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
aars=../libs/target/aar
gen=target/generated-sources/r
mkdir -p "$gen"
libs=""
packages=""
for d in "$aars"/*/; do
  [ -d "$d/res" ] && libs="$libs -S $d/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case ":$packages:" in *":$package:"*) ;; *) packages="$packages:$package" ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --custom-package com.nordelor.clean --extra-packages "${packages#:}" \
  -J "$gen" -M ../src/main/AndroidManifest.xml -S ../src/main/res $libs \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
