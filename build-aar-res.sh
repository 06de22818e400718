#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt): their classes go to target/classes,
# their res/ folders and the app's go to aapt, which writes R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
out=target; rm -rf "$out/aar"; mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res); pkgs=(); n=0
for aar in $(tr ':' ' ' < "$out/aars.txt"); do
  n=$((n + 1)); dir="$out/aar/$n"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$1" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out/generated-sources/r" -F "$out/resources.ap_"
