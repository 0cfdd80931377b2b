#!/usr/bin/env bash
# Fills the stand-in download server's folder with the packs the app downloads:
# - <level>.zip for each downloadable level of src/main/assets (internal false): the files its JSON names,
#   as placeholders (packs/picture0..5.png in turn, packs/sound.wav);
# - <lang>_<level>.zip (<lang>_general_v2.zip) with <lang>/<lang>_<level>.lang, for each file of packs/<lang>/.
# Usage: bash stubs/server/make-packs.sh <folder>, then java stubs/server/StandInServer.java <folder> 8765
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
packs=$root/stubs/server/packs
mkdir -p "$1"
out=$(cd "$1" && pwd)
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
for json in "$root"/src/main/assets/*.json; do
  grep -q '"internal": *false' "$json" || continue
  level=$(grep -o '"name": *"level_[a-z]*"' "$json" | head -1 | grep -o 'level_[a-z]*')
  i=0
  for file in $(grep -o '"level_[a-z]*/[^"]*"' "$json" | tr -d '"'); do
    mkdir -p "$work/$(dirname "$file")"
    case "$file" in
      *.png) cp "$packs/picture$((i % 6)).png" "$work/$file"; i=$((i + 1)) ;;
      *) cp "$packs/sound.wav" "$work/$file" ;;
    esac
  done
  (cd "$work" && jar cfM "$out/$level.zip" "$level")
done
for dir in "$packs"/*/; do
  lang=$(basename "$dir")
  for file in "$dir"*.lang; do
    name=$(basename "$file" .lang)
    [ "$name" = "${lang}_general" ] && name=${name}_v2
    (cd "$packs" && jar cfM "$out/$name.zip" "$lang/$(basename "$file")")
  done
done
ls "$out"
