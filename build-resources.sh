#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that the dependency plugin copied into
# target/aars, puts their classes into target/classes, and has Debian's aapt make R and
# target/resources.ap_ from the app's resources and theirs. $1: framework-res.apk
set -e
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename $f .aar); rm -rf $d; unzip -qo $f -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $t/classes -x 'META-INF/*'; done
done
args=(); pkgs=()
for d in $(ls -d $t/aar/* | sort); do
  [ ! -d $d/res ] || args+=(-S $d/res)
  [ ! -d $d/assets ] || args+=(-A $d/assets)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -z "$p" ] || pkgs+=($p)
done
aapt package -f -m --auto-add-overlay -I "$1" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
