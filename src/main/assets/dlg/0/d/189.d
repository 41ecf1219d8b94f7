Window id=189 x=560 y=110 w=240 h=250 {
  TextDlgItem id=4 x=150 y=4 w=86 h=24 color=#FFD700
  ActionHandler3 id=27 x=4 y=4 w=80 h=26 text="国战"
  PanelNode id=1 x=0 y=32 w=240 h=218 background=#A0202830 {
    TextDlgItem id=1 x=6 y=4 w=70 h=24 color=#90EE90
    TextDlgItem id=2 x=80 y=4 w=60 h=24 color=#FFFFFF
    TextDlgItem id=3 x=144 y=4 w=70 h=24 color=#FF6060
    DrawDialogItem id=5 x=6 y=32 w=228 h=22
    TextDlgItem id=10 x=6 y=60 w=110 h=22
    TextDlgItem id=11 x=124 y=60 w=110 h=22
    TextDlgItem id=12 x=6 y=86 w=110 h=22
    TextDlgItem id=13 x=124 y=86 w=110 h=22
    TextDlgItem id=14 x=6 y=112 w=110 h=22
    LinkDlgItem id=24 x=6 y=140 w=110 h=30 text="指挥" color=#00BFFF
    LinkDlgItem id=25 x=124 y=140 w=110 h=30 color=#00BFFF
    LinkDlgItem id=26 x=6 y=178 w=110 h=30 text="变更" color=#00BFFF
    ActionHandler3 id=100 x=124 y=178 w=110 h=30 text="收起"
  }
}
