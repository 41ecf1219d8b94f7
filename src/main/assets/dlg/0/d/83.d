Window id=83 x=0 y=0 w=800 h=480 {
  PanelNode id=6 x=250 y=60 w=300 h=300 background=1 {
    ActionHandler3 id=43 x=10 y=10 w=48 h=48 touch=0
    TextDlgItem id=1 x=66 y=10 w=220 h=24 color=#FFFFFF
    ActionHandler3 id=2 x=66 y=36 w=120 h=20 touch=0
    ActionHandler3 id=4 x=190 y=36 w=40 h=20 touch=0
    LinkDlgItem id=8 x=236 y=36 w=60 h=20 color=#00BFFF text="秒售"
    DrawDialogItem id=9 x=10 y=62 w=280 h=6 color=#3CB371
    PanelNode id=5 x=10 y=74 w=280 h=220
  }
}
