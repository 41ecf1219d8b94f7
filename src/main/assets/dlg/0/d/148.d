Window id=148 x=100 y=40 w=600 h=400 {
  PanelNode id=1 x=10 y=10 w=190 h=330 {
    TextDlgItem id=1 x=0 y=0 w=190 h=26 color=#FFFFFF
    ActionHandler3 id=2 x=55 y=30 w=80 h=80
    LinkDlgItem id=20 x=0 y=114 w=190 h=24 color=#00BFFF
    TextDlgItem id=3 x=0 y=140 w=190 h=22 color=#7CFC00
    TextDlgItem id=4 x=0 y=164 w=190 h=22 color=#7CFC00
    TextDlgItem id=5 x=0 y=188 w=190 h=22 color=#7CFC00
    TextDlgItem id=6 x=0 y=212 w=190 h=22 color=#7CFC00
    TextDlgItem id=7 x=0 y=236 w=190 h=22 color=#7CFC00
    TextDlgItem id=8 x=0 y=260 w=190 h=22 color=#7CFC00
    TextDlgItem id=9 x=0 y=284 w=190 h=22 color=#7CFC00
    TextDlgItem id=10 x=0 y=308 w=190 h=22 color=#7CFC00
  }
  PanelNode id=2 x=206 y=10 w=190 h=330 {
    TextDlgItem id=1 x=0 y=0 w=190 h=26 color=#FFFFFF
    ActionHandler3 id=2 x=55 y=30 w=80 h=80
    TextDlgItem id=20 x=0 y=114 w=190 h=24 color=#FFD700
    TextDlgItem id=3 x=0 y=140 w=190 h=22 color=#7CFC00
    TextDlgItem id=4 x=0 y=164 w=190 h=22 color=#7CFC00
    TextDlgItem id=5 x=0 y=188 w=190 h=22 color=#7CFC00
    TextDlgItem id=6 x=0 y=212 w=190 h=22 color=#7CFC00
    TextDlgItem id=7 x=0 y=236 w=190 h=22 color=#7CFC00
    TextDlgItem id=8 x=0 y=260 w=190 h=22 color=#7CFC00
    TextDlgItem id=9 x=0 y=284 w=190 h=22 color=#7CFC00
    TextDlgItem id=10 x=0 y=308 w=190 h=22 color=#7CFC00
  }
  PanelNode id=3 x=402 y=10 w=190 h=330 {
    TextDlgItem id=1 x=0 y=0 w=190 h=26 color=#FFFFFF
    ActionHandler3 id=2 x=55 y=30 w=80 h=80
    TextDlgItem id=20 x=0 y=114 w=190 h=24 color=#FFD700
    TextDlgItem id=3 x=0 y=140 w=190 h=22 color=#7CFC00
    TextDlgItem id=4 x=0 y=164 w=190 h=22 color=#7CFC00
    TextDlgItem id=5 x=0 y=188 w=190 h=22 color=#7CFC00
    TextDlgItem id=6 x=0 y=212 w=190 h=22 color=#7CFC00
    TextDlgItem id=7 x=0 y=236 w=190 h=22 color=#7CFC00
    TextDlgItem id=8 x=0 y=260 w=190 h=22 color=#7CFC00
    TextDlgItem id=9 x=0 y=284 w=190 h=22 color=#7CFC00
    TextDlgItem id=10 x=0 y=308 w=190 h=22 color=#7CFC00
  }
  ActionHandler3 id=105 x=250 y=150 w=100 h=60 text="载入中"
  BitmapItem id=50 x=230 y=348 w=140 h=44 text="关闭"
}
